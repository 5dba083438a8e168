/*
 * Holds the active message bundle as an enum singleton and translates message keys through it,
 * falling back to the key itself.
 */
package za.co.belvira.banking.mobile.localization;

import java.util.Map;

import za.co.belvira.banking.mobile.bundle.MessageBundle;

public enum MessageBundleManager {

    INSTANCE;

    private static final String TAG = MessageBundleManager.class.getSimpleName();

    private MessageBundle bundle;

    private final String BUNDLE_PREFIX = "MESSAGE_BUNDLE_";
    private final String TEMP_PREFIX = "TEMP_";

    public MessageBundle getBundle() {
        return bundle;
    }

    public String getBundleName() {
        return bundle == null ? null : bundle.getName();
    }

    /**
     * Returns the key unchanged when no bundle is set or the key is absent. For example,
     * translate("mobile.name") returns "mobile.name" before setBundle is called.
     */
    public String translate(String key) {
        if (getBundle() != null) {
            Map<String, String> values = getBundle().getValues();
            String text = values.get(key);
            return text != null ? text : key;
        }
        return key;
    }

    public void setBundle(MessageBundle bundle) {
        this.bundle = bundle;
    }

    /**
     * Builds a storage key such as "MESSAGE_BUNDLE_EN" from "en". The cluster must not be null,
     * since toUpperCase is called on it.
     */
    public String bundleKey(String cluster) {
        return BUNDLE_PREFIX + cluster.toUpperCase();
    }
}
