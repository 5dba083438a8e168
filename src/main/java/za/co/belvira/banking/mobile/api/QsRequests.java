package za.co.belvira.banking.mobile.api;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Stepper;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.response.http.HttpRequester;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * Builds the query strings sent to the back-end and posts them as a single DATA form parameter.
 */
public class QsRequests {
	private final static String TAG = QsRequests.class.getSimpleName();

	/**
	 * Sends data as a query string to the back-end along with required qs values.
	 * 
	 * @param qs
	 *            - query string
	 * @return response object
	 */
	public static ServiceResponse sendQs(String qs) {

		ServiceResponse response = new ServiceResponse();

		// Without a stored SEND_URL, no request is made and the result is a Connection Failure.
		if (!Storage.INSTANCE.hasValue("SEND_URL")) {
			response.setType("Connection Failure");
		} else {
			// BASE_URL and SEND_URL are joined directly with no separator added, so one of them
			// must supply the slash.
			StringBuilder sb = new StringBuilder(Settings.INSTANCE.getString("BASE_URL"));
			sb.append((String) Storage.INSTANCE.loadValue("SEND_URL"));

			Log2.trace(TAG, "sendQs url: ", sb);

			String result = HttpRequester.sendPostRequest(sb.toString(), buildAcceptHeaders(), buildDataParams(qs));

			Log2.trace(TAG, "sendQs result: ", result);

			// An empty body counts as a connection failure, the same as no response.
			if (result == null || result.length() == 0) {
				response.setType("Connection Failure");
			} else if (StringUtils.startsWith(result, "")) {
				Log2.trace(TAG, "Setting as successful response. result: ", result);

				response.setType("Success");
				response.setContent(result);
			} else {
				Log2.trace(TAG, "Setting as partial success response. result: ", result);
				response.setType("Partial Success");
				response.setContent(result);
			}
		}

		return response;

	}

	/**
	 * Builds the request parameters holding the query string.
	 * 
	 * @param qs
	 *            query string
	 * @return request parameters
	 */
	private static Map<String, String> buildDataParams(String qs) {
		Map<String, String> dataParams = new HashMap<>();

		dataParams.put("DATA", qs);

		return dataParams;
	}

	private static Map<String, String> buildAcceptHeaders() {
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("accept", "application/json");

		return requestParams;
	}

	/**
	 * Processes a query string trace.
	 * 
	 * @return updated query string
	 */
	public static String processQs() {
		Log2.trace(TAG, "processQs entered");

		// get qs trace
		String[] trace = MenuNavigator.INSTANCE.getQsTrace();
		StringBuilder sb = new StringBuilder();

		// Trace segments are joined as-is, so each segment supplies its own separators.
		for (int i = 0; i < trace.length; i++) {
			sb.append(trace[i]);
		}

		// log at start
		Log2.trace(TAG, "qs before special values: ", sb.toString());
		
		// Ensures a separator before the permanent values.
		if (!sb.toString().endsWith("&")) {
			sb.append("&");
		}

		// Each call consumes a new TRNNR.
		sb.append(getPermanentQsValues());

		// Append the total step if we are using the stepper
		if (Stepper.INSTANCE.isActive()) {
			sb.append("&STEP=");
			sb.append(Stepper.INSTANCE.getTotalSteps());
		}

		// An empty trace leaves a leading "&", which is stripped here. For example, "" becomes
		// "&TRNNR=…", which then becomes "TRNNR=…".
		if (StringUtils.startsWith(sb.toString(), "&")) {
			sb = new StringBuilder(sb.toString().substring(1));
		}

		Log2.trace(TAG, "processQS exiting");

		return sb.toString();
	}

	/**
	 * Returns a query string consisting of TRNNR, BIN, DEV, SEC key-value pairs.
	 * 
	 * @return query string
	 */
	public static String getPermanentQsValues() {
		// Values are appended raw, without URL encoding. Calling this twice uses two transaction
		// numbers.
		StringBuilder sb = new StringBuilder();

		// get SEC
		String sec = UserCredentials.getSec();

		// TRNNR
		sb.append("TRNNR=");
		// The counter is incremented before it is read, so the request carries the new number.
		TransactionNumber.incrementCounter("TRNNR");
		sb.append(Storage.INSTANCE.loadValue("TRNNR"));

		// BIN
		sb.append("&BIN=");
		sb.append(Settings.INSTANCE.getString("BIN"));

		// DEV
		sb.append("&DEV=");
		sb.append((String) Storage.INSTANCE.loadValue("MSISDN"));

		// SEC
		sb.append("&SEC=");
		sb.append(sec);

		Log2.trace(TAG, "getPermanentQSValues exiting");

		return sb.toString();
	}
}
