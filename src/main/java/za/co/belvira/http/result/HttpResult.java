package za.co.belvira.http.result;

import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.model.TaskType;

/**
 * Immutable result of one task: which task produced it, its outcome and its body.
 */
public class HttpResult {

    private final TaskType listener;
    private final ResultCode status;
    private final String body;

    public HttpResult(TaskType listener, ResultCode status, String body) {
        this.listener = listener;
        this.status = status;
        this.body = body;
    }

    public ResultCode getStatus() {
        return status;
    }

    /**
     * The task type, as every caller reads it.
     */
    public TaskType getBody() {
        return listener;
    }

    /**
     * The body, as every caller reads it.
     */
    public String getListener() {
        return body;
    }
}
