package za.co.belvira.print.mobile.cn1.printer;

/**
 * One named image of a print job (a logo): its key, the two image values sent with it and its bytes.
 */
public class PrintEntry {
    private final String key;
    private final int mode;
    private final int type;
    private final byte[] data;

    public PrintEntry(String key, int mode, int type, byte[] data) {
        this.key = key;
        this.mode = mode;
        this.type = type;
        // The array is kept as given, not copied, so later changes by the caller show in getData
        // and getBytes.
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public int getMode() {
        return mode;
    }

    public int getType() {
        return type;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * The same array as getData.
     */
    public byte[] getBytes() {
        return data;
    }
}
