/*
 * Registers a subscriber by posting a transaction of type 097 and, on success, saves the returned
 * credentials. register builds the DATA field with buildRegistrationData, posts it with an accept
 * header to HttpRequester's send URL, and parses the reply. A success code copies the DATA map
 * into LoginCredentials, then stores the credentials' map as USER and the msisdn as MSISDN. Any
 * other code, or a parse failure, gives "Error", while the raw reply stays as content whenever the
 * reply is non-null.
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
import za.co.belvira.banking.mobile.credentials.LoginCredentials;
import za.co.belvira.log.Log2;

public class RegistrationRequest {

	private static final String LOG_TAG = RegistrationRequest.class.getSimpleName();

	/**
	 * The msisdn is used three times: as DEV and as MSUB in the request, and as the stored MSISDN
	 * after success. Nothing is stored unless the reply carries a success code.
	 */
	public static ServiceResponse register(String fsub, String ssub, String msisdn, String idSub, String act,
			String actCode, String creatorAccount) {
		ServiceResponse serviceResponse = new ServiceResponse();
		Map<String, String> requestParams = buildRegistrationData(fsub, ssub, msisdn, idSub, act, actCode,
				creatorAccount);
		String postResult = HttpRequester.sendPostRequest(HttpRequester.getSendUrl(), buildHeaders(), requestParams);
		if (postResult == null) {
			Log2.trace(LOG_TAG, "Registration result is null");
			serviceResponse.setType("Connection Failure");
		} else {
			serviceResponse.setType("Success");
			serviceResponse.setContent(postResult);
			Map<String, Object> loginMap = new HashMap<>();
			// This check is always true because the type was just set to "Success"; a parse
			// failure lowers it to "Error" in the catch below.
			if (serviceResponse.getType().equals("Success")) {
				String jsonData = serviceResponse.getContent().toString();
				try {
					Map<String, Object> regResultMap = new JSONParser().parseJSON(new CharArrayReader(jsonData.toCharArray()));
					// Throws if the code is missing, and the catch below then sets the type to
					// "Error".
					if (((String) regResultMap.get(TransactionMapKey.CODE.getKey())).equals(ResultCode.SUCCESS_CODE)) {
						Map<String, Object> dataMap = (Map<String, Object>) regResultMap
								.get(TransactionMapKey.DATA.getKey());
						// A missing DATA map makes entrySet throw, which ends as "Error" with
						// nothing stored.
						for (Map.Entry<String, Object> data : dataMap.entrySet()) {
							loginMap.put(data.getKey(), data.getValue());
						}
						LoginCredentials creds = LoginCredentials.fromMap(loginMap);

						// USER is stored before MSISDN, and if fromMap or toMap throws, neither
						// value is stored.
						Storage.INSTANCE.storeValue("USER", creds.toMap());
						Storage.INSTANCE.storeValue("MSISDN", msisdn);

						serviceResponse.setContent(postResult);
						serviceResponse.setType("Success");
					} else {
						serviceResponse.setType("Error");
					}
				} catch (Exception e) {
					Log2.warn(LOG_TAG, "Could not parse JSON", e);
					serviceResponse.setType("Error");
				}
			}
		}
		return serviceResponse;
	}

	private static Map<String, String> buildRegistrationData(String fsub, String ssub, String msisdn, String idSub,
			String act, String actCode, String creatorAccount) {

		Map<String, String> registrationData = new HashMap<>();
		// Any HAS_MERCHANT value other than "true", ignoring case and including null, sends
		// HMER=false.
		boolean hasMerchant = Boolean.parseBoolean(Settings.INSTANCE.getString("HAS_MERCHANT"));
		// The counter is advanced before TRNNR is read, so the registration carries the number as
		// it stands after the increment.
		TransactionNumber.incrementCounter("TRNNR");
		registrationData.put("DATA",
				"TRNNR=" + Storage.INSTANCE.loadValue("TRNNR")
						+ "&BIN=" + Settings.INSTANCE.getString("BIN")
						+ "&DEV=" + msisdn + "&HMER=" + hasMerchant + "&FSUB=" + fsub + "&SSUB=" + ssub
						+ "&IDSUB=" + idSub + "&ACT=" + act + "&MSUB=" + msisdn
						+ "&TRNTP=097&ACTCODE=" + actCode + "&CREATOR_ACCOUNT=" + creatorAccount);
		return registrationData;
	}

    private static Map<String,String> buildHeaders(){
        Map<String,String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        return headers;
    }
}
