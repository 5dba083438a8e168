/*
 * Routes a request to HttpHelper according to the config's HTTP method and returns its
 * HttpResponse; QueryTask and RequestTask call it from run.
 */
package za.co.belvira.sdk.core.http.dispatch;

import java.util.Map;

import za.co.belvira.http.client.HttpHelper;
import za.co.belvira.http.client.HttpResponse;
import za.co.belvira.sdk.core.http.config.RequestConfig;

public class RequestDispatcher {

    public static HttpResponse dispatch(final RequestConfig config, final Map<String, String> params) {
        switch (config.getMethod()) {
            case GET:
            // Grouped with GET, so only POST takes the other call.
            default:
                return HttpHelper.sendGetRequest(config, params);
            case POST:
                return HttpHelper.sendPostRequest(config, params);
        }
    }

}
