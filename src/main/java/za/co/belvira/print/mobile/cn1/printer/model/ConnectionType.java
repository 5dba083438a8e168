package za.co.belvira.print.mobile.cn1.printer.model;

/**
 * How a printer model is reached; the name is a language key shown in the printer settings.
 */
public enum ConnectionType {
    BLUETOOTH("mobile.bluetooth"),
    INTERNAL("mobile.internal");

    /**
     * A language key rather than display text; look it up before showing it.
     */
    private final String name;

    private ConnectionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
