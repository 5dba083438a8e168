/*
 * Callback through which tasks hand each HttpResult message to their owner.
 */
package za.co.belvira.sdk.core.http.task.listener;

import za.co.belvira.http.result.HttpResult;

public interface ResultListener {

    public void onResult(final HttpResult result);

}
