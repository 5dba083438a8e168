/*
 * Sends blocking POST and GET requests through the Codename One NetworkManager queue and turns the
 * outcome into an HttpResponse. Each send builds a ConnectionRequest from a RequestConfig, queues
 * it and registers a RequestCompletionListener for error events. It then polls the queue once a
 * second for up to 90 seconds before reading the response. Both calls block their caller for as
 * long as that wait lasts.
 */
package za.co.belvira.http.client;

import com.codename1.io.ConnectionRequest;
import com.codename1.io.Log;
import com.codename1.io.NetworkManager;
import com.codename1.io.Util;
import com.codename1.ui.events.ActionListener;

import java.io.ByteArrayInputStream;
import java.util.Map;

import za.co.belvira.sdk.core.http.config.RequestConfig;
import za.co.belvira.sdk.core.http.model.ResultCode;
import za.co.belvira.sdk.core.http.util.QueryStringBuilder;
import za.co.belvira.sdk.core.http.util.StreamUtils;

public class HttpHelper {

    public static HttpResponse sendPostRequest(RequestConfig request, Map<String, String> nameValuePairs) {
        Log.p("sendPostRequest entered", 1);

        ConnectionRequest req = new ConnectionRequest();
        req.setHttpMethod("POST");
        req.setPost(true);
        // The config's reference serves as the URL and its endpoint as the Content-Type header
        // value.
        req.setUrl(request.getReference());
        req.addRequestHeader("Content-Type", request.getEndpoint());
        req.setTimeout(60 * 1000);// don't wait for more than 60s

        // Custom headers from the config are added only on this POST path.
        for (String key : request.getHeaders().keySet()) {
            req.addRequestHeader(key, request.getHeaders().get(key));
        }

        // Lets the request read the reply body even for error status codes.
        req.setReadResponseForErrors(true);

        // Each pair becomes a form argument in the POST body.
        for (String key : nameValuePairs.keySet()) {
            req.addArgument(key, nameValuePairs.get(key));
        }

        NetworkManager connection = NetworkManager.getInstance();

        // This timeout is set on the shared manager, not only on this request.
        connection.setTimeout(60 * 1000);

        connection.addToQueue(req);

        ActionListener listener = createListener(connection, req);
        // The listener is added after queueing; on an error event it kills this request and
        // consumes the event.
        connection.addErrorListener(listener);

        // wait up to 90 seconds for the connection to be done
        int i = 0;
        // Waits for the whole queue to go idle, not just this request, so other queued work
        // lengthens the wait. After 90 one-second sleeps it reads whatever state the request has
        // reached.
        while (!connection.isQueueIdle() && i < 90) {
            i++;
            try {
                Thread.sleep(1000); // wait 1 second
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        // Removed so that this listener does not kill requests that come later.
        connection.removeErrorListener(listener);

        HttpResponse response = readResponse(req);

        // The body has already been copied into a String by readResponse, so the raw data can be
        // dropped.
        req.releaseResponseData();

        return response;
    }

    private static ActionListener createListener(NetworkManager connection, ConnectionRequest request) {
        return new RequestCompletionListener(connection, request);
    }
    /**
     * Same flow as sendPostRequest, but the pairs go into the query string, the endpoint is set as
     * the content type and no config headers are added.
     */
    public static HttpResponse sendGetRequest(RequestConfig request, Map<String, String> nameValuePairs) {
        ConnectionRequest req = new ConnectionRequest();
        req.setHttpMethod("GET");
        req.setPost(false);

        req.setUrl(buildUrl(request.getReference(), nameValuePairs));

        req.setContentType(request.getEndpoint());

        req.setReadResponseForErrors(true);

        // don't wait for more than 60s
        req.setTimeout(60 * 1000);

        NetworkManager connection = NetworkManager.getInstance();
        connection.setTimeout(60 * 1000);

        connection.addToQueue(req);

        ActionListener listener = createListener(connection, req);
        connection.addErrorListener(listener);

        int i = 0;
        while (!connection.isQueueIdle() && i < 90) {
            i++;
            try {
                Thread.sleep(1000); // wait 1 second
            } catch (InterruptedException ie) {
                ie.printStackTrace();
            }
        }
        connection.removeErrorListener(listener);

        HttpResponse response = readResponse(req);

        req.releaseResponseData();

        return response;
    }

    /**
     * Only a 200 yields COMPLETE and a body. A 404 maps to CONNECTION_FAILURE, and any other code,
     * such as 500, maps to ERROR. If decoding the body throws, the status stays unset.
     */
    private static HttpResponse readResponse(ConnectionRequest request) {
        HttpResponse result = new HttpResponse();

        int responseCode = request.getResponseCode();
        result.setStatusCode(responseCode);

        Log.p("Response Code = " + responseCode);
        if(responseCode == 200) {
            byte[] data = request.getResponseData();
            ByteArrayInputStream in = null;
            try {
                in = new ByteArrayInputStream(data);
                String body = Util.readToString(in, "UTF-8");
                result.setStatus(ResultCode.COMPLETE);
                result.setBody(body);
            } catch (Exception exc) {
                exc.printStackTrace();
            } finally {
                StreamUtils.closeQuietly(in);
            }
        } else if (responseCode == 404) {
            result.setStatus(ResultCode.CONNECTION_FAILURE);
        } else {
            result.setStatus(ResultCode.ERROR);
        }
        return result;
    }

    private static String buildUrl(String url, Map<String, String> nameValuePairs) {

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(url);
        // Adds '?' unless the URL already ends with one, so "x/p" becomes "x/p?" and "x/p?" is
        // left as it is. An empty URL throws here.
        if (url.charAt(url.length() - 1) != '?') {
            urlBuilder.append("?");
        }
        urlBuilder.append(QueryStringBuilder.build(nameValuePairs));
        return urlBuilder.toString();
    }
}
