/*
 * Turns message keys into display text through MessageBundleManager and fills $(name) placeholders
 * in a message from a map of String values, tracing each step through Log2.
 */
package za.co.belvira.banking.mobile.util;

import java.util.Map;

import za.co.belvira.banking.mobile.localization.MessageBundleManager;
import za.co.belvira.log.Log2;

/**
 * This class translate language
 * 
 *
 */
public class LanguageMessages {

	private static final String TAG = LanguageMessages.class.getSimpleName();

	/**
	 * This static method will return
	 * the value for the key 
	 * @param key The key used for the value
	 * @return The value for the key
	 */
	public static String translate(String key){
		// Starting from the key means that if the lookup throws, the key itself is returned as the
		// text.
		String value = key;
		try {
			String translated = MessageBundleManager.INSTANCE.translate(key);
			Log2.trace(TAG, "Value: ", translated);
			value = translated;

		} catch (Exception e) {
			Log2.logError(key, e, "Failed on finding language value");
		}
		return value;
	}
	
	public static String translateWithPrefix(final String key) {
		StringBuilder sb = new StringBuilder();
		String value = translate(key);
		sb.append(value);
		// A key that translates to Amount gives "Amount: ", ready to be followed by a value.
		sb.append(": ");
		return sb.toString();
	}
	
	/**
	 * This method substitute $(name) variables in messages
	 */
	public static String substituteVariables(String systemResponse, Map<String, String> variables) {
		Log2.trace(TAG, "getVarialMessage. message: ", systemResponse, " variables: ", variables);
		StringBuilder sb = new StringBuilder(systemResponse);
		if (systemResponse != null && StringUtils.contains(systemResponse, "$(")) {

			Integer searchIdx = 0;
			Integer startIdx = StringUtils.indexOf("$(", searchIdx, new StringBuilder(sb.toString()));
			while (startIdx != -1) {
				// After a replacement searchIdx is unchanged, so scanning restarts there and also
				// passes over any text just inserted.
				startIdx = StringUtils.indexOf("$(", searchIdx, new StringBuilder(sb.toString()));
				Log2.trace(TAG, "While: startIdx: ", startIdx);
				// No variable is left, or no text at all (where indexOf gives 0).
				if (startIdx == -1 || sb.length() == 0) {
					break;
				}
				Integer endIdx = StringUtils.indexOf(")", startIdx, new StringBuilder(sb.toString()));

				if (endIdx == -1) {
					// An opening "$(" with no ")" after it is left as text, and the search moves
					// one character past it to reach later variables.
					searchIdx = startIdx + 1;
				} else {
					// For "Hi $(name)!" the match starts at 3 and ")" is at 9, so the variable is
					// "name"; endAdjust becomes 10 and the range 3 to 10 is replaced, giving "Hi
					// Bob!" when name maps to Bob.
					String variable = sb.toString().substring(startIdx + 2, endIdx);
					Log2.trace(TAG, "variable: ", variable);
					Integer endAdjust = StringUtils.indexOf(")", startIdx + variable.length() - 1, new StringBuilder(sb.toString()));
					endAdjust = endAdjust + 1;
					if (variables.containsKey(variable)) {
						String newSb = StringUtils.replaceRange(sb.toString(), startIdx, endAdjust, variables.get(variable)).toString();
						sb = new StringBuilder(newSb);
					} else {
						// A name missing from the map is removed together with its $( and ) marks.
						String newSb = StringUtils.replaceRange(sb.toString(), startIdx, endAdjust, "").toString();
						sb = new StringBuilder(newSb);
					}
					Log2.trace(TAG, "end of while. sb: ", sb);
				}

			}
			systemResponse = sb.toString();

		}

		return systemResponse;
	}	
}
