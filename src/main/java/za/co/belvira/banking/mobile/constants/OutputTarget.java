package za.co.belvira.banking.mobile.constants;

/**
 * The OutputTarget enumeration is the list of possible
 * output targets.  At present the output targets are
 * OUTPUT_PRINTER and OUTPUT_SCREEN.
 */
public enum OutputTarget {
    /** Output on the printer */
    OUTPUT_PRINTER("PRINTER"),
    /** Output on the screen */
    OUTPUT_SCREEN("SCREEN");

    private final String printerName;

    OutputTarget(String printerName) {
        this.printerName = printerName;
    }

    /**
     * Exact, case-sensitive match on the printer name, e.g. "SCREEN" gives OUTPUT_SCREEN; null or
     * an unknown name returns null.
     */
    public static OutputTarget fromName(String value) {
        for (OutputTarget target : OutputTarget.values()) {
            if (target.printerName.equals(value))
                return target;
        }
        return null;
    }
}
