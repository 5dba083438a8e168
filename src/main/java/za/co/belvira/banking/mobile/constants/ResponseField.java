/*
 * Lists the field keys read from service responses, each constant holding the key string it stands
 * for.
 */
package za.co.belvira.banking.mobile.constants;

public enum ResponseField {
    _2D_STATUS_CODE("STATUS_CODE"),
    _2D_TTL("TTL"),
    _2D_CODE("CODE"),
    LANGUAGE_DEFAULT("LANGUAGE_DEFAULT"),
    LANGUAGE_BUNDLES("LANGUAGE_BUNDLES"),
    INSTITUTE_ACCOUNTS("INSTITUTE_ACCOUNTS"),
    COMMUNITY_MERCHANTS("COMMUNITY_MERCHANTS"),
    CLOSED_COMMUNITY_DETAILS("CLOSED_COMMUNITY_DETAILS");

    private String value;

    ResponseField(String value) {
        this.value = value;
    }
    public String getValue() {
        return this.value;
    }

    /**
     * Returns the same string as getValue, because both read the one value field.
     */
    public String getKey() {
        return this.value;
    }
}
