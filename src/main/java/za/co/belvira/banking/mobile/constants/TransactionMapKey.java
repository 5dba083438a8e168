/*
 * Names the keys of a transaction result map; getKey gives the map key, so CODE gives "code", the
 * key CreateAccountTask reads.
 */
package za.co.belvira.banking.mobile.constants;

public enum TransactionMapKey {
    CODE("code"),
    TRANSACTION_CODE("transactionCode"),
    SHORT_MESSAGE("shortMessage"),
    DESCRIPTION("description"),
    DATA("data"),
    STAN("stan"),
    STANLEY("stanley");

    private final String key;

    TransactionMapKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /**
     * Prints the key rather than the constant name, so CODE shows as TransactionMapKeys{key=code}.
     */
    @Override
    public String toString() {
        return "TransactionMapKeys{" +
                "key=" + key +
                '}';
    }
}
