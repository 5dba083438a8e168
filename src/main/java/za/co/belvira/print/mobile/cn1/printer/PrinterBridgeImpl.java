/*
 * Android side of PrinterBridge: each call is passed straight to the one PrinterController created
 * with the bridge. That controller holds the job settings and the connected printer, so the bridge
 * itself keeps no state.
 */
package za.co.belvira.print.mobile.cn1.printer;

public class PrinterBridgeImpl implements PrinterBridge {

    private PrinterController controller;
    
    public PrinterBridgeImpl() {
        // Building the controller also registers a battery broadcast receiver, so each new bridge
        // adds one receiver.
        this.controller = new PrinterController();
    }
    
    public boolean isConnected() {
        return this.controller.isConnected();
    }
    
    public int getStatus() {
        return this.controller.getStatus();
    }
    
    public void writeText(int callbackId, String text) {
        this.controller.writeText(callbackId, text);
    }
    
    public String getSupportedPrinters() {
        return this.controller.getSupportedPrinters();
    }

    public void setPrinterModel(String printerModel) {
        this.controller.setPrinterModel(printerModel);
    }

    public void setDeviceMode(boolean deviceMode) {
        this.controller.setDeviceMode(deviceMode);
    }

    public void setData(byte[] data) {
        this.controller.setData(data);
    }

    public void setCopies(int copies) {
        this.controller.setCopies(copies);
    }

    public void setTimeout(int timeout) {
        this.controller.setTimeout(timeout);
    }

    public void setLabel(String label) {
        this.controller.setLabel(label);
    }
    
    public void setAutoCut(boolean autoCut) {
        this.controller.setAutoCut(autoCut);
    }
    
    /**
     * The bridge's addEntry becomes the controller's putEntry, which replaces any entry already
     * held under the same key.
     */
    public void addEntry (String key, int mode, int type, byte[] data) {
        this.controller.putEntry(key, mode, type, data);
    }
    
    public boolean isReady() {
        return this.controller.isReady();
    }
    
    public void disconnect(int callbackId) {
        this.controller.disconnect(callbackId);
    }
    
    public void connect(int callbackId) {
        this.controller.connect(callbackId);
    }
    
    @Override
    public boolean isSupported() {
        // Always true, since PrinterController.isAvailable returns true without checking anything.
        return this.controller.isAvailable();
    }
}
