/*
 * Native interface the Codename One side calls to reach the Android printer code; results travel
 * back as int callback ids and ordinals rather than return values.
 */
package za.co.belvira.print.mobile.cn1.printer;

import com.codename1.system.NativeInterface;

public interface PrinterBridge extends NativeInterface {
    
    void setCopies(int copies);
    
    void writeText(int callbackId, String text);
    
    // The following being set before connect is called.
    void setPrinterModel(String printerModel);
    
    void addEntry(String key, int mode, int type, byte[] data);
    
    void setDeviceMode(boolean deviceMode);
    
    void setData(byte[] data);

    void setTimeout(int timeout);
    
    void setLabel(String label);
    
    void setAutoCut(boolean autoCut);
    
    boolean isConnected();
    
    int getStatus();
    
    /**
     * The outcome arrives later through CallbackRegistry under callbackId, not as a return value.
     */
    void connect(int callbackId);
    
    boolean isReady();
    
    void disconnect(int callbackId);
    
    String getSupportedPrinters();
}
