package za.co.belvira.banking.mobile.contact;

/**
 * One row of a picker list: a name shown with its code, and the code that a selection returns.
 * Country rows are built from a "name, code" record and its position in the list.
 */
public class ContactEntry {

    private final String name;
    private final String code;

    /**
     * recordNo, the record's 1-based position in the country list, is taken as CountryCodeList
     * passes it but not kept: nothing reads it.
     */
    public ContactEntry(String name, String code, String recordNo) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown after the name (ProfileCell), so a country row reads "name code".
     */
    public String getCode() {
        return code;
    }

    /**
     * The value handed to the picker's saveSelection.
     */
    public String getValue() {
        // Same field as getCode: the code shown after the name is also the value a selection
        // returns.
        return code;
    }
}
