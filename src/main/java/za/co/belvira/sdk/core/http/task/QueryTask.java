/*
 * Runs a single query call. run emits a QUERY_CODE WAITING message, sends the request through
 * RequestDispatcher on the running thread, then emits the response's status and body. Each message
 * goes to the listener and then to config.removeListener.
 */
package za.co.belvira.sdk.core.http.task;

import java.util.Map;

import za.co.belvira.http.client.HttpResponse;
import za.co.belvira.sdk.core.http.config.RequestConfig;
import za.co.belvira.sdk.core.http.dispatch.RequestDispatcher;
import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.model.TaskType;
import za.co.belvira.http.result.HttpResult;
import za.co.belvira.sdk.core.http.task.listener.ResultListener;
import za.co.belvira.sdk.core.http.util.MessageFactory;

public class QueryTask implements Runnable {

    private final ResultListener listener;

    private final RequestConfig config;

    private final Map<String, String> params;

    public QueryTask(final ResultListener listener, final RequestConfig config, final Map<String, String> params) {
        this.listener = listener;
        this.config = config;
        this.params = params;
    }

    @Override
    public void run() {
        deliver(MessageFactory.create(TaskType.QUERY_CODE, ResultCode.WAITING));
        final HttpResponse response = RequestDispatcher.dispatch(config, params);
        // The response's own status is reused, so the outcome code comes from the HTTP layer
        // rather than from this task.
        deliver(new HttpResult(TaskType.QUERY_CODE, response.getStatus(), response.getBody()));
    }

    private void deliver(final HttpResult result) {
        listener.onResult(result);
        config.removeListener(result);
    }

}
