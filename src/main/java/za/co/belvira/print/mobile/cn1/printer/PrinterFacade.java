/*
 * Single entry point the app uses to print: it copies a PrintJob into the native PrinterBridge,
 * registers callbacks and forwards later writes, status queries and disconnects. Each asynchronous
 * call registers its callback first and passes the new id, so results come back through
 * CallbackRegistry. print must run before writeText for a printer to exist; until then the native
 * side reports ERROR for writes.
 */
package za.co.belvira.print.mobile.cn1.printer;

import com.codename1.system.NativeLookup;
import com.codename1.ui.Display;

import java.util.Map;

/**
 * If Android use the PrinterBridge.
 */
public final class PrinterFacade {
    
    /**
     * Looked up once when the class loads and shared by all calls.
     */
    private static final PrinterBridge service = NativeLookup.create(PrinterBridge.class);
    
    private static final PrinterFacade instance = new PrinterFacade();
    
    public static PrinterFacade getInstance() {
        return instance;
    }
    
    private PrinterFacade() {
    
    }
    
    private void executeJob(PrintCallback callback, PrintJob job) {

        // Each setting and entry is pushed before connect, since the native side builds its
        // printer from them when connect runs.
        service.setPrinterModel(job.getPrinterModel());
        service.setDeviceMode(job.getDeviceMode());
        service.setData(job.getData());
        service.setCopies(job.getCopies());
        service.setTimeout(job.getTimeout());
        service.setLabel(job.getLabel());
        service.setAutoCut(job.getAutoCut());
        
        for (Map.Entry<String, PrintEntry> entry : job.getEntries().entrySet()) {
            PrintEntry value = entry.getValue();
            service.addEntry(value.getKey(), value.getMode(), value.getType(), value.getData());
        }

        // Registered last so the id goes straight to connect, whose INITIALISE result arrives
        // under it.
        int callbackId = CallbackRegistry.register(callback);
        service.connect(callbackId);
    }
    
    public void print(PrintCallback callback, PrintJob job) {
        
        String platform = Display.getInstance().getPlatformName();
        
        if ("and".equals(platform) || "me".equals(platform)) { // Android
            this.executeJob(callback, job);
        } else {
            // Any other platform fails at once, before any callback is registered.
            throw new RuntimeException("Not supported yet.");
        }
    }
    
    public boolean isConnected() {
        // No native bridge off Android: no printer is connected.
        return service != null && service.isConnected();
    }
    
    public int getStatus() {
        return service.getStatus();
    }

    public void writeText(PrintCallback callback, String text) {

        // A new id per call; the callback stays registered until a SUCCESS, ERROR or BT_FAILED
        // result for it.
        int callbackId = CallbackRegistry.register(callback);
        service.writeText(callbackId, text);
    }

    public void disconnect(PrintCallback callback) {

        int callbackId = CallbackRegistry.register(callback);
        service.disconnect(callbackId);
    }
    
    public boolean isReady() {
        // No native bridge (NativeLookup answers null off Android): no printer is ready.
        return service != null && service.isReady();
    }
    
    public String getSupportedPrinters() {
        return service.getSupportedPrinters();
    }
}
