package za.co.belvira.banking.mobile.accounts;

/**
 * An account type offered at registration (one "accountType" entry of REGISTER_ACCOUNT_MAP): the
 * text shown in the picker, the alias and the code sent to the server.
 */
public class AccountType {

    private final String label;
    private final String alias;
    private final String code;

    /**
     * Values are kept as given, with no null check. A null label makes toString, and so the picker
     * row, null.
     */
    public AccountType(String label, String alias, String code) {
        this.label = label;
        this.alias = alias;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public String getAlias() {
        return alias;
    }

    public String getCode() {
        return code;
    }

    /**
     * The picker shows this text.
     */
    @Override
    public String toString() {
        return label;
    }
}
