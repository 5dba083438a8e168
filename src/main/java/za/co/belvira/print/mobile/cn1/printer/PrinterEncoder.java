package za.co.belvira.print.mobile.cn1.printer;

public interface PrinterEncoder {
    
    /**
     * Packs the five boolean options into one int of flags for the printer.
     */
    int encodeFlags(boolean searchMode, boolean bypassBPI, boolean copyright, boolean macRead, boolean forcePrint);
    
    /**
     * The pitch is passed separately from the width, so a row of pixelData may be longer than the
     * width itself.
     */
    byte[] encodeImage(int width, int height, int pitch, byte[] pixelData);
}
