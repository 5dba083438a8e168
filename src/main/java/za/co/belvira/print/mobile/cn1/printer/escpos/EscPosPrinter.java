/*
 * Drives an ESC/POS slip printer through the inherited driver and config. connect initialises the
 * driver with EscPosCommandSet and opens the first listed device whose name contains the job's
 * printer model. Logos and barcodes are then rendered to bitmaps and sent as page print data.
 * getStatus reduces the driver status to three PrintStatus ordinals, and disconnect closes and
 * then releases the driver. connect must run before printLogo, because printLogo reads the job
 * that connect stores.
 */
package za.co.belvira.print.mobile.cn1.printer.escpos;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.List;

import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.support.BarcodeEncoder;
import za.co.belvira.print.mobile.cn1.printer.slip.SlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.support.PrinterDriver;

/**
 * Printer supporting the ESC/POS command set
 */
public class EscPosPrinter extends SlipPrinter {
    private static final String TAG = EscPosPrinter.class.getName();

    private Activity activity;
    private Context context;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean connect(Context context, Activity activity, PrintJob config) {
        this.context = context;
        this.activity = activity;
        this.config = config;

        if (driver.init(new EscPosCommandSet())) {
            List<String> devices = driver.getDevices();
            // Devices are tried in list order, and a match that fails to connect does not stop the
            // loop, so a later matching device can still succeed. false means init failed or no
            // match connected.
            for (int i = 0; i < devices.size(); i++) {
                if (devices.get(i).contains(config.getPrinterModel())) {
                    Log.d(TAG, "initPrinter found --> " + config.getPrinterModel() + ":" + devices.get(i));
                    Log.d(TAG, "initPrinter --> connecting device...");
                    if (driver.connect(devices, i)) return true;
                }

            }
        }
        return false;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getStatus() {
        // Only error and no-paper are singled out; every other driver status reports PRINTER_OK.
        switch (driver.getStatus()) {
            case PrinterDriver.STATUS_ERROR:
                return PrintStatus.PRINTER_ERROR.ordinal();
            case PrinterDriver.STATUS_NO_PAPER:
                return PrintStatus.PRINTER_NOPAPER.ordinal();
        }
        return PrintStatus.PRINTER_OK.ordinal();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void disconnect() {
        driver.close();
        driver.release(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void printLogo(String key, boolean doDefault) {
        Log.d(TAG, "processLogo : " + key);
        if (doDefault) {
            // A named entry is used only when the key is non-empty, present and non-null;
            // otherwise the job's own data is the fallback, and with neither nothing prints. Logos
            // are laid out on a 384-dot page.
            if ((key != null) && (!key.isEmpty()) && config.hasEntry(key) && config.getEntry(key) != null) {
                printBitmap(BitmapFactory.decodeByteArray(config.getEntry(key).getData(), 0, config.getEntry(key).getData().length), 384);
            } else if (config.getData() != null) {
                printBitmap(BitmapFactory.decodeByteArray(config.getData(), 0, config.getData().length), 384);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void printBarcode(String key, boolean doPrint) {
        Log.d(TAG, "processBarcode");
        try {
            if (doPrint && key != null && key.trim().length() > 0) {
                Bitmap bm;
                // A key such as "qr:ABC" prints a QR code of "ABC"; any other trimmed key becomes
                // a linear barcode, drawn on a 300-dot page.
                if (key.trim().startsWith("qr:")) bm = BarcodeEncoder.encodeQrCode(key.trim().substring(3));
                else bm = BarcodeEncoder.encodeBarcode(key.trim());
                if (bm != null) {
                    printBitmap(bm, 300);
                }
            }

        } catch (Exception exc) {
            // Encoding failures are logged and swallowed, so a bad key prints nothing and nothing
            // reaches the caller.
            exc.printStackTrace();
        }
    }

    /**
     * Prints bitmap representation of logo or barcode
     *
     * @param bmp  image to print
     * @param size page width
     */
    private void printBitmap(Bitmap bmp, int size) {
        // Pending output is flushed and the thread paused for 1.5 seconds before the image is
        // sent, then flushed again after the write.
        driver.flush();
        // wait before sending the image
        try {
            Thread.sleep(1500);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        PageBitmapCanvas p = new PageBitmapCanvas();
        p.setPageWidth(size);
        p.createPage();
        p.drawAt(0, 0, bmp);
        byte[] printString = p.getPrintData();

        driver.write(printString, printString.length, false);
        driver.flush();

    }
}
