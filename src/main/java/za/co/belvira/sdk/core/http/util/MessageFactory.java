/*
 * Builds status-only HttpResult messages with a null body, used by the tasks for WAITING, ERROR
 * and CONNECTION_FAILURE notices.
 */
package za.co.belvira.sdk.core.http.util;

import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.model.TaskType;
import za.co.belvira.http.result.HttpResult;

public class MessageFactory {

    public static HttpResult create(final TaskType type, final ResultCode status) {
        return new HttpResult(type, status, null);
    }

}
