/*
 * Asks the server for the user's claimable amount and wraps the outcome in a ServiceResponse.
 * getClaimCount builds the URL, an Accept header and a single DATA form field, and posts them
 * through HttpRequester. It then hands any non-null body to parseClaimResponse. A null body
 * becomes a "Connection Failure" response with no content. A success code yields the claimable
 * amount as content, and any other code yields the response's DATA map with the top-level result
 * fields merged into it. Each call advances the stored TRNNR counter before the request is sent.
 */
package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.log.Log2;

public class ClaimCountRequest {

    private static final String LOG_TAG = ClaimCountRequest.class.getSimpleName();

    /**
     * Returns a ServiceResponse whose type is "Connection Failure", "Success" or "Error". The
     * caller waits for the post result, since it is read directly from sendPostRequest.
     */
    public static ServiceResponse getClaimCount() {
        Log2.trace(LOG_TAG, "getClaimCount entered");
        ServiceResponse sr = new ServiceResponse();
        String postResult = HttpRequester.sendPostRequest(getClaimUrl(), claimHeaders(), claimParams());
        Log2.trace(LOG_TAG, "postResult: ", postResult);
        // A null post result is the only case treated as a connection failure. Any non-null body
        // goes to parsing, even one that is not JSON, and a failure there ends as "Error".
        if (postResult == null) {
            sr.setType("Connection Failure");
        } else {
            sr = parseClaimResponse(postResult);
        }
        return sr;
    }

    private static ServiceResponse parseClaimResponse(String response) {
        ServiceResponse serviceResponse = new ServiceResponse();
        try {
            Map<String, Object> responseMap = new JSONParser().parseJSON(new CharArrayReader(response.toCharArray()));
            // A missing code makes the equals call below throw, so such a response ends as "Error"
            // through the catch.
            String resultCode = (String) responseMap.get(TransactionMapKey.CODE.getKey());
            if (resultCode.equals(ResultCode.SUCCESS_CODE)) {
                // The JSON parser gives numbers as Double, so the claimable amount arrives as a
                // Double. A missing DATA map throws and is caught as "Error".
                Double claimableAmount = (Double) ((Map<String, Object>) responseMap.get(TransactionMapKey.DATA.getKey())).get("CLAIMABLE_AMOUNT");
                serviceResponse.setType("Success");
                serviceResponse.setContent(claimableAmount);
            } else {
                serviceResponse.setType("Error");
                // On a non-success code the content is the server's DATA map, with the code, STAN,
                // STANLEY, short message, description and transaction code copied into it.
                serviceResponse.setContent(normalizeClaimResponse(responseMap));
            }
        } catch (Exception e) {
            Log2.logError(LOG_TAG, e, "Error parsing json");
            serviceResponse.setType("Error");
        }
        return serviceResponse;
    }

    /**
     * Merges the top-level result fields into the nested DATA map and returns that same map, so
     * callers find everything in one place. The transaction code defaults to "GENERAL" when
     * absent, and any other missing field is stored as null. A response without DATA makes
     * data.put throw, which parseClaimResponse catches as "Error".
     */
    private static Map<String, Object> normalizeClaimResponse(Map<String, Object> response) {
        String code = (String) response.get(TransactionMapKey.CODE.getKey());
        String transactionCode = (String) response.get(TransactionMapKey.TRANSACTION_CODE.getKey());
        if (transactionCode == null) {
            transactionCode = "GENERAL";
        }
        String stan = (String) response.get(TransactionMapKey.STAN.getKey());
        String stanley = (String) response.get(TransactionMapKey.STANLEY.getKey());
        String shortMessage = (String) response.get(TransactionMapKey.SHORT_MESSAGE.getKey());
        String description = (String) response.get(TransactionMapKey.DESCRIPTION.getKey());

        Map<String, Object> data = (Map) response.get(TransactionMapKey.DATA.getKey());
        data.put(TransactionMapKey.CODE.getKey(), code);
        data.put(TransactionMapKey.STAN.getKey(), stan);
        data.put(TransactionMapKey.STANLEY.getKey(), stanley);
        data.put(TransactionMapKey.SHORT_MESSAGE.getKey(), shortMessage);
        data.put(TransactionMapKey.DESCRIPTION.getKey(), description);
        data.put(TransactionMapKey.TRANSACTION_CODE.getKey(), transactionCode);
        return data;
    }

    private static String getClaimUrl() {
        // The path is read from Storage, where the account's channel set it.
        return Settings.INSTANCE.getString("BASE_URL") + Storage.INSTANCE.loadValue("SEND_URL");
    }

    private static Map<String, String> claimHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    private static Map<String, String> claimParams() {
        Map<String, String> params = new HashMap<>();
        params.put("DATA", claimData());
        return params;
    }

    /**
     * Builds key=value pairs joined by & for transaction type 304. The counter is incremented
     * before TRNNR is read from Storage, so each request carries the number as it stands after the
     * increment.
     */
    private static String claimData() {
        TransactionNumber.incrementCounter("TRNNR");
        return "TRNTP=304&TRNNR=" + Storage.INSTANCE.loadValue("TRNNR")
                + "&BIN=" + Settings.INSTANCE.getString("BIN")
                + "&DEV=" + UserCredentials.getDev()
                + "&SEC=" + UserCredentials.getSec();
    }
}
