/*
 * Drives an ESC/POS printer through the inherited PrinterDriver and overrides the logo and barcode
 * handlers, which throw in SlipPrinter, so that both are rendered as bitmaps. connect must run
 * first: it stores the job that printLogo and the slip parser read, and it opens the driver
 * connection. getStatus turns driver codes into PrintStatus ordinals, which SlipPrinter.writeText
 * checks before and after a print. Logo and barcode output both go through printBitmap, which
 * draws onto a BitmapCanvas page and writes that page's print data to the driver.
 */
package za.co.belvira.print.mobile.cn1.printer.slip.bitmap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.List;

import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.slip.SlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.support.BarcodeEncoder;
import za.co.belvira.print.mobile.cn1.printer.support.PrinterDriver;

/**
 * An implementation of {@link SlipPrinter} that prints logos and barcodes as bitmaps.
 */
public class BitmapSlipPrinter extends SlipPrinter {
    private static final String TAG=BitmapSlipPrinter.class.getName();
    private Context context;
    private Activity activity;

    /**
     * Returns true only once a device is connected. The result stays false if init fails, if no
     * device string contains the job's printer model, or if every matching connect fails. After a
     * failed connect the loop moves on to the next matching device. It stores the inherited config
     * directly because printLines and printFooter read it.
     */
    @Override
    public boolean connect(Context context, Activity activity, PrintJob config){
        Log.d(TAG,"initPrinter...");
        this.context = context;
        this.activity = activity;
        this.config = config;

        boolean result = false;

        if (driver.init(new EscPosCommandEncoder())) {
            Log.d(TAG,"initPrinter init success");
            List<String> devices = driver.getDevices();
            Log.d(TAG,"devices size: "+devices.size());
            for(int i=0;i<devices.size();i++){
                Log.d(TAG,"initPrinter devices(i): "+devices.get(i));
                // This is a substring match, so a model of "M1" matches a device entry of "BT M1
                // 01".
                if(devices.get(i).contains(config.getPrinterModel())){
                    Log.d(TAG,"initPrinter found --> "+config.getPrinterModel()+":"+devices.get(i));
                    Log.d(TAG,"initPrinter --> connecting device...");

                    if (driver.connect(devices, i)) {
                        result = true;
                        break;
                    }
                }
            }
            
        }
        return result;
    }

    @Override
    public int getStatus() {
        // Any driver status other than the two constants falls through as PRINTER_OK.
        int result = PrintStatus.PRINTER_OK.ordinal();
        switch (driver.getStatus()) {
            case PrinterDriver.STATUS_NO_PAPER:
                result = PrintStatus.PRINTER_NOPAPER.ordinal();
                break;
            case PrinterDriver.STATUS_ERROR:
                result = PrintStatus.PRINTER_ERROR.ordinal();
                break;
        }
        
        return result;
    }

    @Override
    public void disconnect(){
        driver.close();
        driver.release(true);
    }

    /**
     * The text is a key into the job's entries. A missing key, an empty key or a null entry falls
     * back to the job's raw data, and if that is also null nothing is printed. A pass with print
     * false outputs no logo at all.
     */
    @Override
    public void printLogo(String text, boolean print){
        Log.d(TAG,"processLogo : "+text);
        if(print) {
            if(text != null && !text.isEmpty() && this.config.hasEntry(text)){
                if(this.config.getEntry(text) != null) {
                    Bitmap areaBitmap = BitmapFactory.decodeByteArray(this.config.getEntry(text).getBytes(), 0, this.config.getEntry(text).getBytes().length);
                    printBitmap(areaBitmap);
                }else if(this.config.getData() != null) {
                    Bitmap areaBitmap = BitmapFactory.decodeByteArray(this.config.getData(), 0, this.config.getData().length);
                    printBitmap(areaBitmap);
                }
            }else if(this.config.getData() != null) {
                Bitmap areaBitmap = BitmapFactory.decodeByteArray(this.config.getData(), 0, this.config.getData().length);
                printBitmap(areaBitmap);
            }
        }
    }

    /**
     * After trimming, a "qr:" prefix selects a QR code of the remaining text, so "qr:ABC" encodes
     * "ABC". Any other text is encoded whole as a barcode. Blank text is skipped, and exceptions
     * are caught so the rest of the slip still prints.
     */
    @Override
    public void printBarcode(String text,boolean print) {
        Log.d(TAG, "processBarcode");
        try {
            if (print && text != null && text.trim().length() > 0) {
                Bitmap barCodeBitmap = null;
                if (text.trim().startsWith("qr:")) {
                    barCodeBitmap = BarcodeEncoder.encodeQrCode(text.trim().substring(3));
                } else {
                    barCodeBitmap = BarcodeEncoder.encodeBarcode(text.trim());
                }

                if(barCodeBitmap != null) {
                    printBitmap(barCodeBitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh 384-wide page and draws the image at its top-left corner.
     * drawBitmapAt then grows the page height to fit the image before the data is written.
     */
    private void printBitmap(Bitmap areaBitmap){
        BitmapCanvas canvas = new BitmapCanvas();
        canvas.setPageWidth(384);
        canvas.createPage();
        canvas.drawBitmapAt(0, 0, areaBitmap);

        byte[] imageBitmap = canvas.getPrintData();
        driver.write(imageBitmap, imageBitmap.length, false);
    }
}
