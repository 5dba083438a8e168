/*
 * Immutable outcome of an HTTP task, pairing the task type with its ResultCode and response body.
 */
package za.co.belvira.http.result;

import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.model.TaskType;

public class HttpResult {

    /**
     * Fields are set once in the constructor and only read afterwards.
     */
    private final TaskType type;
    private final ResultCode status;
    private final String body;

    public HttpResult(TaskType type, ResultCode status, String body) {
        this.type = type;
        this.status = status;
        this.body = body;
    }

    public ResultCode getStatus() {
        return status;
    }

    /**
     * The task type.
     */
    public TaskType getType() {
        return type;
    }

    /**
     * The body.
     */
    public String getBody() {
        return body;
    }
}
