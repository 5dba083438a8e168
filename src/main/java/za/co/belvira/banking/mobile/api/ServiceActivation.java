/*
 * Activates a service subscription by posting a transaction of type 091 to HttpRequester's
 * fallback send URL and checking the reply code. buildActivationData advances the shared TRNNR
 * counter and reads the new value. It takes the device from the stored MSISDN value and the SEC
 * field from the signed-in user's PIN, rather than from the method's arguments. The reply is first
 * marked "Success" and then lowered to "Error" when its CODE differs from ResultCode.SUCCESS_CODE
 * or it cannot be parsed. A null reply gives "Connection Failure".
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

public class ServiceActivation {

    private static final String tag = ServiceActivation.class.getSimpleName();
    private static String securityCode1 = "1122";
    private static String securityCode2 = "1122";
    /**
     * Unlike Registration.register, a reply that cannot be parsed ends as "Error" here instead of
     * having no type. In every case where a reply arrives, the raw reply text is kept as content.
     */
    public static ServiceResponse activateService(final String ACT, final String IDSUB,
                                               final String FSUB, final String SSUB, String originalAddress, String activationCode) {

        ServiceResponse serviceResponse = new ServiceResponse();
        Map<String, String> subscriptionData = buildActivationData(ACT, IDSUB, FSUB, SSUB, securityCode1, securityCode2, originalAddress, activationCode);

        String result = HttpRequester.sendPostRequest(HttpRequester.getSendUrlFallback(), jsonHeaders(), subscriptionData);

        if (result == null) {
            Log2.trace(tag, "Registration result is null");
            serviceResponse.setType("Connection Failure");
        }  else if (result != null) {
            serviceResponse.setType("Success");
            serviceResponse.setContent(result);

            Map<String, Object> map = new HashMap<>();

            // Always true here, because the type was set just above. The reply starts as "Success"
            // and is lowered to "Error" when a parsed code differs or the reply cannot be parsed.
            if (serviceResponse.getType().equals("Success")) {
                String content = serviceResponse.getContent().toString();

                try {
                    map = new JSONParser().parseJSON(new CharArrayReader(content.toCharArray()));
                    // A missing CODE makes responseCode null. The equals call then throws, and the
                    // catch below marks the response "Error".
                    String responseCode = (String) map.get(TransactionMapKey.CODE.getKey());

                    if(!responseCode.equals(ResultCode.SUCCESS_CODE)){
                        serviceResponse.setType("Error");
                    }
                } catch (Exception e) {
                    Log2.warn(tag, "Could not parse JSON", e);
                    serviceResponse.setType("Error");
                }
            }
        }

        return serviceResponse;
    }

    private static Map<String, String> buildActivationData(String FSUB, String SSUB, String MSUB, String IDSUB, String SEC, String SEC2, String ACT, String ACTCODE) {
        Map<String, String> params = new HashMap<>();

        String activationData;
        // DEV is read from storage rather than from a parameter, so it is the stored MSISDN value,
        // and it becomes "null" in the body if nothing is stored.
        String DEV = (String) Storage.INSTANCE.loadValue("MSISDN");
        String BIN = Settings.INSTANCE.getString("BIN");
        String SEC1 = UserCredentials.getUser().getPin();
        // The counter is advanced before it is read, so the number sent is the new value, and each
        // activation attempt uses a fresh number.
        TransactionNumber.incrementCounter("TRNNR");
        activationData = "TRNNR=" + Storage.INSTANCE.loadValue("TRNNR") + "&BIN=" + BIN + "&DEV=" + DEV + "&MSUB=" + MSUB + "&FSUB=" + FSUB + "&SSUB=" + SSUB
                + "&IDSUB=" + IDSUB + "&ACT=" + ACT + "&SEC=" +SEC1 + "&TRNTP=091&ACTCODE=" + ACTCODE;

        params.put("DATA", activationData);
        return params;
    }

    private static Map<String, String> jsonHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        return headers;
    }
}
