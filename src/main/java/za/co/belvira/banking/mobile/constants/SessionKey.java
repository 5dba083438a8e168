/*
 * Lists session key names, each holding a key string equal to its constant's name.
 */
package za.co.belvira.banking.mobile.constants;

public enum SessionKey {
    _2D_TTL("_2D_TTL"),
    FORMATTERS("FORMATTERS"),
    INSTITUTE("INSTITUTE"),
    FRESH_LOGIN("FRESH_LOGIN");
    private String key;

    SessionKey(String key) {
        this.key = key;
    }
}
