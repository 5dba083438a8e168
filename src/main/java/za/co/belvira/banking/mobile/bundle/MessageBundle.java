/*
 * Carries one named set of translated texts as a map from message key to text, which
 * MessageBundleManager reads when it translates keys.
 */
package za.co.belvira.banking.mobile.bundle;

import java.util.Map;

public class MessageBundle {

    private String name;
    private Map<String, String> values;

    public MessageBundle() {
    }

    public MessageBundle(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getValues() {
        return values;
    }

}
