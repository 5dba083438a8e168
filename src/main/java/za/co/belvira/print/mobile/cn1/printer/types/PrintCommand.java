package za.co.belvira.print.mobile.cn1.printer.types;

/**
 * Printer commands whose results come back through PrintCallback. Sent across the bridge as
 * ordinal(), so new values must go at the end.
 */
public enum PrintCommand {
    INITIALISE,
    PRINT_FORMATTED_SLIP,
    /**
     * New commands go after this one, because reordering would change the ordinals sent.
     */
    DISCONNECT
}
