/*
 * Parses a JSON response string into a map with Codename One's JSONParser and reads its result
 * code and data section under the TransactionMapKey keys.
 */
package za.co.belvira.banking.mobile.util;

import com.codename1.io.CharArrayReader;
import com.codename1.io.JSONParser;

import java.io.IOException;
import java.util.Map;

import za.co.belvira.banking.mobile.constants.ResultCode;
import za.co.belvira.banking.mobile.constants.TransactionMapKey;

public class ResponseParser {

	public static Map<String, Object> parseJson(String jsonData) throws IOException {
		// create Parser
		JSONParser parser = new JSONParser();
		return parser.parseJSON(new CharArrayReader(jsonData.toCharArray()));
	}

	public static String getResponseCode(Map<String, Object> responseMap) {
		// Gives null when the code key is absent; a value that is not a String makes the cast
		// throw.
		return (String) responseMap.get(TransactionMapKey.CODE.getKey());
	}

	public static Map<String, Object> getResponseData(Map<String, Object> responseMap) {
		return (Map<String, Object>) responseMap.get(TransactionMapKey.DATA.getKey());
	}

	public static boolean matchesConstant(final String responseCode) {
		// responseCode must not be null, since equals is called on it.
		return responseCode.equals(ResultCode.SUCCESS_CODE);
	}
}
