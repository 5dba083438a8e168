/*
 * Sends a transaction of type 44 carrying a code, a sender and an amount, and wraps the reply in a
 * ServiceResponse. The constructor converts the amount to cents once. submit builds the URL, an
 * Accept header and the DATA field, posts them, and hands a non-null reply to parseResponse.
 * parseResponse sets the normalized DATA map as content for both success and error codes.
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
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

public class TransactionRequest {

	private static final String LOG_TAG = TransactionRequest.class.getSimpleName();

	private String code;
	private String sender;
	private String amountCents;

	/**
	 * The amount is fixed at construction, while code and sender are stored as given and sent
	 * unchanged.
	 */
	public TransactionRequest(String code, String sender, String amount) {
		this.code = code;
		this.sender = sender;
		this.amountCents = formatAmount(amount);
	}

	private String formatAmount(String amount) {
		// Converts to cents, rounded to the nearest cent, so "0.29" gives 29. Input that is not a
		// decimal is sent as "-1".
		return StringUtils.isDecimal(amount) ? "" + Math.round(Double.parseDouble(amount) * 100) : "-1";
	}

	/**
	 * Each call increments TRNNR through buildData, so submitting the same object twice sends two
	 * transaction numbers.
	 */
	public ServiceResponse submit() {
		ServiceResponse sr = new ServiceResponse();
		String postResult = HttpRequester.sendPostRequest(getUrl(), getHeaders(), getParams());
		if (postResult == null) {
			sr.setType("Connection Failure");
		} else {
			sr = parseResponse(postResult);
		}
		return sr;
	}

	/**
	 * The type depends only on the code, but content is set for both outcomes. If normalizing
	 * throws, for example when DATA is missing, the type becomes "Error" and content stays unset,
	 * even after a success code.
	 */
	public ServiceResponse parseResponse(String response) {
		ServiceResponse serviceResponse = new ServiceResponse();
		try {
			Map<String, Object> responseMap = new JSONParser().parseJSON(new CharArrayReader(response.toCharArray()));
			// A missing code makes equals throw, which ends as "Error".
			String resultCode = (String) responseMap.get(TransactionMapKey.CODE.getKey());
			if (resultCode.equals(ResultCode.SUCCESS_CODE)) {
				serviceResponse.setType("Success");
			} else {
				serviceResponse.setType("Error");
			}
			serviceResponse.setContent(normalizeResponse(responseMap));
		} catch (Exception e) {
			Log2.logError(LOG_TAG, e, "Error parsing json");
			serviceResponse.setType("Error");
		}
		return serviceResponse;
	}

	/**
	 * Merges the top-level fields into the nested DATA map in place and returns it. A missing
	 * transaction code becomes "GENERAL", and any other missing field is stored as null.
	 */
	private static Map<String, Object> normalizeResponse(Map<String, Object> response) {
		String code = (String) response.get(TransactionMapKey.CODE.getKey());
		String transactionCode = (String) response.get(TransactionMapKey.TRANSACTION_CODE.getKey());
		if (transactionCode == null) {
			transactionCode = "GENERAL";
		}
		String stan = (String) response.get(TransactionMapKey.STAN.getKey());
		String stanley = (String) response.get(TransactionMapKey.STANLEY.getKey());
		String shortMessage = (String) response.get(TransactionMapKey.SHORT_MESSAGE.getKey());
		String description = (String) response.get(TransactionMapKey.DESCRIPTION.getKey());

		Map<String, Object> data = (Map<String, Object>) response.get(TransactionMapKey.DATA.getKey());
		data.put(TransactionMapKey.CODE.getKey(), code);
		data.put(TransactionMapKey.STAN.getKey(), stan);
		data.put(TransactionMapKey.STANLEY.getKey(), stanley);
		data.put(TransactionMapKey.SHORT_MESSAGE.getKey(), shortMessage);
		data.put(TransactionMapKey.DESCRIPTION.getKey(), description);
		data.put(TransactionMapKey.TRANSACTION_CODE.getKey(), transactionCode);
		return data;
	}

	/**
	 * Read on every call, so a changed BASE_URL or SEND_URL applies to the next submit.
	 */
	public String getUrl() {
		return Settings.INSTANCE.getString("BASE_URL")
				+ Storage.INSTANCE.loadValue("SEND_URL");
	}

	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		headers.put("Accept", "application/json");
		return headers;
	}

	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();
		params.put("DATA", buildData());
		return params;
	}

	/**
	 * Sends the amount in cents, or -1 for input that was not decimal; for example, an amount of
	 * "12.5" sends AMT=1250.
	 */
	private String buildData() {
		TransactionNumber.incrementCounter("TRNNR");
		return "TRNTP=44&TRNNR=" + Storage.INSTANCE.loadValue("TRNNR")
				+ "&BIN=" + Settings.INSTANCE.getString("BIN")
				+ "&DEV=" + UserCredentials.getDev()
				+ "&SEC=" + UserCredentials.getSec()
				+ "&AMT=" + amountCents
				+ "&CDE=" + code
				+ "&SND=" + sender;
	}
}
