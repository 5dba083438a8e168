/*
 * Callback the background tasks report to: onStart when work begins, onProgress for interim
 * results, and withAction with a result.
 */
package za.co.belvira.banking.mobile.registration.listeners;

import za.co.belvira.banking.mobile.response.model.ServiceResponse;

public interface TaskListener {
    void onStart();
    void withAction(ServiceResponse response);
    void onProgress(ServiceResponse response, float progress);
}
