package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.util.StringUtils;

/**
 * Builds DATA parameters for the cardless code and status requests, in the same shape that sendQs
 * posts.
 */
public class RequestParams {

    /**
     * Returns parameters needed for request to generate a code.
     * @param amount amount to send
     * @param description description to send
     * @return request parameters
     */
    public static Map<String, String> buildGetCodeRequest(String amount, String description) {
        // update counter
        TransactionNumber.incrementCounter("TRNNR");
        // The counter is incremented first, so the new TRNNR is sent. toString throws if no TRNNR
        // is stored.
        Map<String, String> data = new HashMap<>();

        data.put("TRNNR", Storage.INSTANCE.loadValue("TRNNR").toString()); //transaction number
        data.put("BIN", Settings.INSTANCE.getString("BIN"));
        data.put("TRNTP",  "046"); //transaction type
        // DEV here comes from the stored user, whereas the query-string path reads MSISDN from
        // storage.
        data.put("DEV", UserCredentials.getDev());
        // Both credential lookups throw NullPointerException when no user is stored.
        data.put("SEC", UserCredentials.getSec());
        data.put("DES", description); //description
        data.put("PRDC", "2DC"); //product code
        data.put("2D", "True"); //2-D transaction request
        data.put("2DE", "GetCode"); //2-D expression
        data.put("AMT", amount); //amount
        data.put("CFM", "1"); //confirmation flag

        Map<String, String> params = new HashMap<>();
        // All fields are encoded into one query string carried by the single DATA parameter.
        params.put("DATA", StringUtils.toQueryString(data));

        return params;
    }

    /**
     * Returns parameters needed to request a cardless status.
     * @param cardlessCode cardless code
     * @return request parameters
     */
    public static Map<String, String> buildStatusRequest(String cardlessCode) {
        // update counter
        TransactionNumber.incrementCounter("TRNNR");
        // The counter is incremented before it is read, as in buildGetCodeRequest.
        Map<String, String> data = new HashMap<>();

        data.put("TRNNR", Storage.INSTANCE.loadValue("TRNNR").toString()); //transaction number
        data.put("BIN", Settings.INSTANCE.getString("BIN"));
        data.put("TRNTP",  "047"); //transaction type
        data.put("DEV", UserCredentials.getDev());
        data.put("SEC", UserCredentials.getSec());
        data.put("PRDC", "2DS"); //product code
        data.put("2D", "True"); //2-D transaction request
        data.put("2DE", "Status"); //2-D expression
        data.put("CDE", cardlessCode); //Cardless code
        data.put("CFM", cardlessCode); //confirmation flag

        Map<String, String> params = new HashMap<>();
        params.put("DATA", StringUtils.toQueryString(data));

        return params;
    }

}
