/*
 * Holds the settings of one print job: model, mode, copies, timeout, label, cut flag, a main data
 * buffer and a map of keyed entries. getEntryData prefers a keyed entry's bytes and falls back to
 * the main buffer, so callers can ask for a key without checking it first. The entries map and the
 * text Properties are created on first use, so neither is null once read.
 */
package za.co.belvira.print.mobile.cn1.printer;

import com.codename1.io.Properties;

import java.util.HashMap;
import java.util.Map;

public final class PrintJob {
    private byte[] data;
    private String printerModel;
    private boolean deviceMode;
    private String label;
    private int copies;
    private int timeout;
    private boolean autoCut;
    
    private Properties textRenderer;
    
    private Map<String, PrintEntry> entries;
    // Multiple print entries can be specified, but a single data buffer 
    // as well.

    public boolean getDeviceMode() {
        return this.deviceMode;
    }

    public void setDeviceMode(boolean deviceMode) {
        this.deviceMode = deviceMode;
    }
    
    public String getPrinterModel() {
        return this.printerModel;
    }

    public void setPrinterModel(String printerModel) {
        this.printerModel = printerModel;
    }
    
    public byte[] getData() {
        return this.data;
    }

    public byte[] getEntryData(String entry) {
        PrintEntry current = getEntry(entry);
        // Example: with data set to buffer B, asking for "header" when no such entry exists, or
        // its data is null, returns B.
        return current == null ? this.data : current.getData();
    }
    
    public PrintEntry getEntry(String entry) {
        return this.hasEntry(entry) ? this.getEntries().get(entry) : null;
    }
    
    public boolean hasEntry(String entry) {
        // True only for a non-null key mapped to a non-null entry whose data is also non-null; a
        // key present with null data counts as absent.
        return (entry != null 
                    && this.getEntries().containsKey(entry)
                    && this.getEntries().get(entry) != null
                    && this.getEntries().get(entry).getData() != null
            );
    }
    
    public void setData(byte[] data) {
        this.data = data;
    }
    
    public void putEntry(PrintEntry entry) {
        // An entry with the same key replaces the earlier one.
        this.getEntries().put(entry.getKey(), entry);
    }
    
    public void putEntry (String key, int mode, int type, byte[] data) {
        this.getEntries().put(key, new PrintEntry(key, mode, type, data));
    }
    
    public Map<String, PrintEntry> getEntries() {

        if (this.entries == null) {
            this.entries = new HashMap<String, PrintEntry>();
        }
        return this.entries;
    }

    public String getLabel() {
        return this.label;
    }
    
    public void setLabel(String label) {
        this.label = label;
    }

    public int getCopies() {
        return this.copies;
    }

    public void setCopies(int copies) {
        this.copies = copies;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
    
    public boolean getAutoCut() {
        return this.autoCut;
    }

    public void setAutoCut(boolean autoCut) {
        this.autoCut = autoCut;
    }
    
    public String formatText(String text, String template) {
        if (this.textRenderer == null) {
            this.textRenderer = new Properties();
        }
        
        // Looks text up as a key and answers template when the Properties has no value for it.
        return this.textRenderer.getProperty(text, template);
    }
}
