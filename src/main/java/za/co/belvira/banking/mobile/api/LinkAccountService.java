/*
 * Links a device to an account by posting a single form request to HttpRequester's send URL and
 * wrapping the raw reply in a ServiceResponse. A null reply yields "Connection Failure". Any other
 * reply yields "Success" with the unparsed JSON string as content, even if the server refused the
 * link, so callers must inspect that content.
 */
package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.log.Log2;

public class LinkAccountService {

    private static final String TAG = LinkAccountService.class.getSimpleName();

    public static ServiceResponse linkAccount(final String deviceId, final String secret) {
        ServiceResponse response = new ServiceResponse();
        Map<String, String> params = buildLinkAccountParams(deviceId, secret);
        String url = HttpRequester.getSendUrl();
        String linkAccountResultJson  = HttpRequester.sendPostRequest(url, defaultHeaders(), params);

        if (linkAccountResultJson == null) {
            Log2.trace(TAG, "Link Account result is null");
            response.setType("Connection Failure");
        } else {
            Log2.trace(TAG, "Link Account success");

            response.setContent(linkAccountResultJson);
            response.setType("Success");
        }

        return response;
    }

    /**
     * Builds DATA as "TRNNR=<n>&BIN=<bin>&TRNTP=072&DEV=<deviceId>&SEC=<secret>".
     * TransactionNumber.incrementCounter runs before Storage's TRNNR value is read into the
     * string, and it runs on every call whether or not the request later succeeds.
     */
    private static Map<String, String> buildLinkAccountParams(final String deviceId, final String secret) {

        Map<String, String> params = new HashMap<>();
        TransactionNumber.incrementCounter("TRNNR");
        StringBuilder b = new StringBuilder();
        b.append("TRNNR").append("=").append(Storage.INSTANCE.loadValue("TRNNR"));
        b.append("&").append("BIN").append("=").append(Settings.INSTANCE.getString("BIN"));
        b.append("&").append("TRNTP").append("=").append("072");
        b.append("&").append("DEV").append("=").append(deviceId).append("&").append("SEC").append("=").append(secret);

        String data = b.toString();

        params.put("DATA", data);

        return params;
    }

    /**
     * Builds a new header map on each call that asks for a JSON reply.
     */
    private static Map<String, String> defaultHeaders() {

        Map<String, String> headers = new HashMap<>();

        /**
         * Set "accept" header.
         */
        headers.put("accept", "application/json");

        return headers;
    }
}
