/*
 * Transaction states with their text labels. fromLabel maps a label back by exact, case-sensitive
 * match and yields UNKNOWN for null or unmatched text, so "claimed" gives UNKNOWN.
 */
package za.co.belvira.sdk.core.http.model;

public enum TransactionStatus {

    New("New"),
    Claimed("Claimed"),
    Reversed("Reversed"),
    TimedOut("TimedOut"),
    UNKNOWN("-");

    private final String label;

    private TransactionStatus(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public static TransactionStatus fromLabel(final String label) {
        for (final TransactionStatus status : TransactionStatus.values()) {
            if (status.getLabel().equals(label)) return status;
        }
        return UNKNOWN;
    }

}
