package za.co.belvira.banking.mobile.singleton;

import com.codename1.io.Util;
import com.codename1.ui.Display;
import com.codename1.ui.Form;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.util.StreamUtils;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.log.Log2;

/**
 * Singleton utility class that provides access to application settings delineated in the settings.config file. Settings
 * are specified in the settings.config file and loaded into memory.
 *
 */
public enum Settings {
	INSTANCE;

	private final String TAG = Settings.class.getSimpleName();

	private final Map<String, String> properties = new HashMap<>();

	/**
	 * This method loads key=value settings from the /settings.config resource. Lines starting with # are skipped.
	 *
	 */
	public void loadSettings() {

		InputStream in = Display.getInstance().getResourceAsStream(Form.class, "/settings.config");

		try {
			String settings = Util.readToString(in);

			// split trims each line, so a line of only spaces or a carriage return arrives empty
			// and is skipped here.
			for (String line : StringUtils.split(settings, "\n")) {
				if (line == null || line.length() == 0) {
					continue;
				}

				line = line.trim();

				if (StringUtils.startsWith(line, "#")) {
					continue;
				}

				Log2.trace(TAG, "property: ", line);


				// A line without "=" has no kv[1], which throws and ends the whole load through
				// the catch. Keys loaded before that are kept. Only the first two parts of the
				// split are used.
				String[] kv = StringUtils.split(line, "=");
				properties.put(kv[0].trim(), kv[1].trim());
			}
		} catch (Exception ioe) {
			Log2.logError(TAG, ioe, "Can't read settings file");
			new NotificationDialog("Error", "Could not load configurations", NotificationDialog.ButtonType.NO_BUTTONS, false, null).showDialog();
		} finally {
			StreamUtils.closeQuietly(in);
		}
	}

	/**
	 * Looks up a String value from the properties file that was loaded into memory when the app
	 * was started.
	 *
	 * @param key The associated key to look up in the properties file.
	 * @return The associated value of the specified key.
     */
	public String getString(String key) {
		// The map is final and never null, so the null check never fires. A missing key gives
		// null.
		return properties == null ? null : properties.get(key);
	}

	/**
	 * Looks up an integer value from the properties file that was loaded into memory when the app
	 * was started.
	 *
	 * @param key The associated key to look up in the properties file.
	 * @return The associated value of the specified key.
     */
	public Integer getInteger(String key) {
		if (properties == null) {
			return null;
		}

		Integer value;
		// A missing key or a non-numeric value is logged and gives null rather than throwing. For
		// example, "12" gives 12 and "1.5" gives null.
		try {
			value = Integer.parseInt(properties.get(key));
		} catch (Exception e) {
			Log2.logError(TAG, e, "Unexpected Exception");
			value = null;
		}

		return value;
	}

	/**
	 * Looks up a long value from the properties file that was loaded into memory when the app
	 * was started.
	 *
	 * @param key The associated key to look up in the properties file.
	 * @return The associated value of the specified key.
     */
	public Long getLong(String key) {
		if (properties == null) {
			return null;
		}

		Long value;
		// A missing key or a non-numeric value is logged and gives null.
		try {
			value = Long.parseLong(properties.get(key));
		} catch (Exception e) {
			Log2.logError(TAG, e, "Unexpected Exception");
			value = null;
		}

		return value;
	}

	/**
	 * Looks up a float value from the properties file that was loaded into memory when the app
	 * was started.
	 *
	 * @param key The associated key to look up in the properties file.
	 * @return The associated value of the specified key.
     */
	public Float getFloat(String key) {
		if (properties == null) {
			return null;
		}

		Float value;
		// Float.parseFloat throws on a null value, so a missing key gives null after logging.
		try {
			value = Float.parseFloat(properties.get(key));
		} catch (Exception e) {
			Log2.logError(TAG, e, "Unexpected Exception");
			value = null;
		}

		return value;
	}

	/**
	 * Looks up a boolean value from the properties file that was loaded into memory when the app
	 * was started.
	 *
	 * @param key The associated key to look up in the properties file.
	 * @return The associated value of the specified key.
     */
	public boolean getBoolean(String key) {
		if (properties == null) {
			return false;
		}

		boolean value;
		// Boolean.parseBoolean does not throw. A missing key or any text other than "true" (case
		// ignored) gives false.
		try {
			value = Boolean.parseBoolean(properties.get(key));
		} catch (Exception e) {
			Log2.logError(TAG, e, "Unexpected Exception");
			value = false;
		}

		return value;
	}
}
