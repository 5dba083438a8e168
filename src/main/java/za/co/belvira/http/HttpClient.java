/*
 * Shared singleton that starts background threads for HTTP work, all using one RequestConfig set
 * beforehand through setRequest. postAsync and getAsync each run a new task on its own thread and
 * report to the given ResultListener. startWorker keeps a single polling task, which stopWorker
 * cancels.
 */
package za.co.belvira.http;

import java.util.Map;

import za.co.belvira.sdk.core.http.config.RequestConfig;
import za.co.belvira.sdk.core.http.task.PollTask;
import za.co.belvira.sdk.core.http.task.QueryTask;
import za.co.belvira.sdk.core.http.task.RequestTask;
import za.co.belvira.sdk.core.http.task.listener.ResultListener;

public class HttpClient {

    private static final HttpClient instance = new HttpClient();

    /**
     * Only the latest worker is held. Starting another replaces the reference without cancelling
     * the earlier one.
     */
    private PollTask worker;
    private RequestConfig request;

    public static HttpClient getInstance() {
        return instance;
    }

    private HttpClient(){}

    public void setRequest(RequestConfig request) {
        this.request = request;
    }

    /**
     * The request field is read when the task is built, so setRequest must come first.
     */
    public void postAsync(ResultListener resultListener, Map<String, String> nameValuePairs) {
        RequestTask task = new RequestTask(resultListener, request, nameValuePairs);
        new Thread(task).start();
    }

    public void getAsync(ResultListener resultListener, Map<String, String> nameValuePairs) {
        QueryTask task = new QueryTask(resultListener, request, nameValuePairs);
        new Thread(task).start();
    }

    public void startWorker(ResultListener resultListener, String reference) {
        worker = new PollTask(reference, request, resultListener);
        new Thread(worker).start();
    }

    /**
     * Needs an earlier startWorker call, because worker starts out null.
     */
    public void stopWorker() {
        worker.cancel();
    }
}
