/*
 * Registers a device by posting a transaction of type 093 to HttpRequester's send URL and
 * classifying the JSON reply code. buildRegistrationData advances the shared TRNNR counter and
 * then reads it, so each registration attempt uses a new transaction number, whether or not it
 * succeeds. The body carries the counter, the BIN setting, the device and three security values.
 */
package za.co.belvira.banking.mobile.api;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.log.Log2;

public class Registration {

    private static final String tag = Registration.class.getSimpleName();

    /**
     * A null reply gives "Connection Failure". A CODE equal to ResultCode.SUCCESS_CODE gives
     * "Success", and any other code gives "Error". If the reply cannot be parsed or has no CODE,
     * the warning is logged, no type is set, and the raw reply stays as content.
     */
    public static ServiceResponse register(String SEC, String SEC1, String SEC2, String DEV) {

        ServiceResponse serviceResponse = new ServiceResponse();
        Map<String, String> registerData = buildRegistrationData(SEC, SEC1, SEC2, DEV);

        String result = HttpRequester.sendPostRequest(HttpRequester.getSendUrl(), jsonHeaders(), registerData);

        if (result == null) {
            Log2.trace(tag, "Registration result is null");
            serviceResponse.setType("Connection Failure");
        } else {
            serviceResponse.setContent(result);

            // Check if the response is an error
            String content = serviceResponse.getContent().toString();

            try {
                Map<String, Object> map = new JSONParser().parseJSON(new CharArrayReader(content.toCharArray()));
                String responseCode = (String) map.get(TransactionMapKey.CODE.getKey());
                if (responseCode.equals(ResultCode.SUCCESS_CODE)) {
                    serviceResponse.setType("Success");
                } else {
                    serviceResponse.setType("Error");
                }
            } catch (Exception e) {
                Log2.warn(tag, "Could not parse JSON", e);
            }
        }

        return serviceResponse;
    }

    private static Map<String, String> buildRegistrationData(String SEC, String SEC1, String SEC2, String DEV) {
        Map<String, String> params = new HashMap<>();

        String registrationData;
        // The counter is advanced before it is read. On a device with no stored counter the first
        // request therefore sends TRNNR=0, and the next one sends 1.
        TransactionNumber.incrementCounter("TRNNR");
        registrationData = "TRNNR=" + Storage.INSTANCE.loadValue("TRNNR") + "&BIN=" + Settings.INSTANCE.getString("BIN") + "&TRNTP=093&DEV=" + DEV + "&SEC=" + SEC + "&SEC1=" + SEC1 + "&SEC2=" + SEC2;
        params.put("DATA", registrationData);
        return params;
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        return headers;
    }
}
