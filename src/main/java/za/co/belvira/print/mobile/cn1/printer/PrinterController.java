/*
 * Keeps one PrintJob filled by the setters, builds a printer from it on connect through
 * PrinterFactory, and forwards writes, status and disconnect to that printer. Each asynchronous
 * outcome goes back as command, callback id and status ordinals through dispatchOnUiThread, which
 * runs on the Android UI thread and hands over to CallbackRegistry. The printer field is the only
 * connection state: null means not connected, and each method checks it before use.
 */
package za.co.belvira.print.mobile.cn1.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.codename1.impl.android.AndroidNativeUtil;

import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;
import za.co.belvira.print.mobile.cn1.printer.model.PrinterModel;

public class PrinterController {

    private Printer printer;

    /**
     * One job lives as long as the controller, so settings and entries from earlier calls carry
     * into later connects unless set again.
     */
    private final PrintJob job;

    public PrinterController() {
        this.job = new PrintJob();
        
        IntentFilter intentFilter = new IntentFilter();
        // Listens for battery change broadcasts on the application context.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        PrinterController.getAppContext().registerReceiver(new BatteryBroadcaster(), intentFilter);
    }
    
    private static Context getAppContext() {
        return AndroidNativeUtil.getActivity().getApplicationContext();
    }

    private static Activity getActivity() {
        return AndroidNativeUtil.getActivity();
    }
    
    /**
     * Helper method for returning results on the UI thread.
     */
    public static void dispatchOnUiThread(final int commandOrdinal, final int callbackId, final int statusOrdinal) {
        // The result reaches the callback after two hops: first onto the Android UI thread here,
        // then onto the Codename One event thread inside dispatchResult.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                CallbackRegistry.dispatchResult(commandOrdinal, callbackId, statusOrdinal);
            }
        });
    }

    public void setPrinterModel(String printerModel) {
        this.job.setPrinterModel(printerModel);
    }

    public void setDeviceMode(boolean deviceMode) {
        this.job.setDeviceMode(deviceMode);
    }

    public void setData(byte[] data) {
        this.job.setData(data);
    }

    public void setCopies(int copies) {
        this.job.setCopies(copies);
    }

    public void setTimeout(int timeout) {
        this.job.setTimeout(timeout);
    }

    public void setLabel(String label) {
        this.job.setLabel(label);
    }
    
    public void setAutoCut(boolean autoCut) {
        this.job.setAutoCut(autoCut);
    }
    
    public void putEntry (String key, int mode, int type, byte[] data) {
        this.job.putEntry(key, mode, type, data);
    }

    public void connect(int callbackId) {
        // A previous printer is disconnected before it is replaced.
        if (this.printer != null) {
            this.printer.disconnect();
        }
        // PrinterFactory returns null both when no model matches and when the new printer fails to
        // connect; either way ERROR is reported below.
        this.printer = PrinterFactory.create(getAppContext(), getActivity(), this.job);

        if (this.printer != null) {
            dispatchOnUiThread(PrintCommand.INITIALISE.ordinal(), callbackId, PrintStatus.SUCCESS.ordinal());
        } else {
            dispatchOnUiThread(PrintCommand.INITIALISE.ordinal(), callbackId, PrintStatus.ERROR.ordinal());
        }
    }

    public boolean isConnected() {
        return (this.printer != null);
    }

    public int getStatus() {
        // Example: with no printer this is ERROR.ordinal(), which is 1, the same value isReady
        // treats as not ready.
        return (this.printer != null) ? this.printer.getStatus() : PrintStatus.ERROR.ordinal();
    }

    public void writeText(int callbackId, String text) {
        // With no printer the slip is reported as failed.
        if (this.printer != null) {
            this.printer.writeText(callbackId, text);
        } else {
            dispatchOnUiThread(PrintCommand.PRINT_FORMATTED_SLIP.ordinal(), callbackId, PrintStatus.ERROR.ordinal());
        }
    }

    public void disconnect(int callbackId) {
        if (this.printer != null) {
            this.printer.disconnect();

        } else {
            // With no printer but deviceMode set, the default Bluetooth adapter is turned off if
            // it is on.
            if ((job != null) && job.getDeviceMode()) {
                // Disable Bluetooth.
                final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

                if (adapter.isEnabled()) {
                    adapter.disable();
                }
            }
        }

        // Cleared in both branches, so isConnected is false afterwards.
        this.printer = null;
        
        // SUCCESS is sent whatever happened above, which also releases the callback in
        // CallbackRegistry.
        dispatchOnUiThread(PrintCommand.DISCONNECT.ordinal(), callbackId, PrintStatus.SUCCESS.ordinal());
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Whether the printer is connected and not reporting an error.
     */
    public boolean isReady() {
        // getStatus is only reached with a printer present, so an ERROR here comes from the
        // printer itself.
        return (this.printer != null) && (this.getStatus() != PrintStatus.ERROR.ordinal());
    }
    
    public String getSupportedPrinters() {
        // Seven names joined by SEPARATOR, with no separator after the last name.
        return PrinterModel.MP_350.getName() + PrinterModel.SEPARATOR
                + PrinterModel.MPT_II.getName() + PrinterModel.SEPARATOR
                + PrinterModel.MPT_III.getName() + PrinterModel.SEPARATOR
                + PrinterModel.WOOSIM.getName() + PrinterModel.SEPARATOR
                + PrinterModel.InnerPrinter.getName() + PrinterModel.SEPARATOR
                + PrinterModel.MOBIPRINT_III.getName() + PrinterModel.SEPARATOR
                + PrinterModel.MOBIWIRE.getName();
    }
}
