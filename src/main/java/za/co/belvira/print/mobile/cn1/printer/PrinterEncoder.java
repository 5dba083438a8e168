package za.co.belvira.print.mobile.cn1.printer;

public interface PrinterEncoder {
    
    /**
     * Packs the five boolean options into one int of flags for the printer.
     */
    int encodeFlags(boolean doubleWidth, boolean doubleHeight, boolean bold, boolean underline, boolean small);
    
    /**
     * Encodes one printer command with its value and extra parameter; the length used goes back
     * through size[0].
     */
    byte[] encodeCommand(int cmd, int value, int extra, byte[] size);
}
