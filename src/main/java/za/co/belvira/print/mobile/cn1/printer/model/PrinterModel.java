package za.co.belvira.print.mobile.cn1.printer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Printer models; the names are the ones PrinterFactory matches on the native side.
 */
public enum PrinterModel {
    MP_350("MP-350", ConnectionType.BLUETOOTH),
    MPT_II("MPT-II", ConnectionType.BLUETOOTH),
    MPT_III("MPT-III", ConnectionType.BLUETOOTH),
    WOOSIM("Woosim", ConnectionType.BLUETOOTH),
    InnerPrinter("InnerPrinter", ConnectionType.BLUETOOTH),
    MOBIPRINT_III("MobiPrintIII", ConnectionType.INTERNAL),
    MOBIWIRE("Mobiwire", ConnectionType.INTERNAL);

    /**
     * Joins the model names in the list the native side reports as supported.
     */
    public static final String SEPARATOR = ";";

    private final String name;
    private final ConnectionType connectionType;

    private PrinterModel(String name, ConnectionType connectionType) {
        this.name = name;
        this.connectionType = connectionType;
    }

    public String getName() {
        return name;
    }

    public ConnectionType getConnectionType() {
        return connectionType;
    }

    /**
     * The models named in a SEPARATOR-joined list, in the list's order; unknown names are skipped.
     */
    public static List<PrinterModel> fromSupported(String supported) {
        List<PrinterModel> result = new ArrayList<PrinterModel>();
        int start = 0;
        // start may equal the length, so an empty last name is tried too; it matches no model.
        // Null or empty input gives an empty list.
        while (supported != null && start <= supported.length()) {
            int end = supported.indexOf(SEPARATOR, start);
            if (end == -1) {
                end = supported.length();
            }
            String name = supported.substring(start, end);
            // Names must match exactly, case included; a name listed twice is added twice.
            // Example: "MP-350;Woosim" gives MP_350 then WOOSIM.
            for (PrinterModel model : values()) {
                if (model.getName().equals(name)) {
                    result.add(model);
                }
            }
            // Steps past the separator; after the last name this goes beyond the length and ends
            // the loop.
            start = end + SEPARATOR.length();
        }
        return result;
    }
}
