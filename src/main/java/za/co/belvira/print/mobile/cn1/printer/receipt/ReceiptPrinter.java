/*
 * Drives an ESC/POS receipt printer through the inherited driver, which connect initialises with
 * PrinterCommands before opening the first listed device whose name contains the job's printer
 * model. Logos are rendered as centred bitmaps on a 384-dot page. Barcodes and QR codes are built
 * as native printer commands by PrinterCommands from numeric settings read from the job. endPass
 * feeds three lines. connect must run first, because config supplies both the logo data and the
 * barcode settings.
 */
package za.co.belvira.print.mobile.cn1.printer.receipt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.List;

import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.slip.SlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.support.PrinterDriver;

/**
 * Printer supporting the ESC/POS command set in particular Receipt printers
 */

public class ReceiptPrinter extends SlipPrinter {
    private static final String TAG = ReceiptPrinter.class.getName();

    private Activity activity;
    private Context context;

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean connect(Context context, Activity activity, PrintJob config) {
        Log.d(TAG, "initPrinter...");

		this.context = context;
		this.activity = activity;
		this.config = config;
        if(driver.init( new PrinterCommands())) {
            Log.d(TAG, "initPrinter init success");

            List<String> devices = driver.getDevices();
            Log.d(TAG, "devices size: " + devices.size());
            // Every device name is logged, and devices are tried in order; a failed connect to one
            // match lets the loop try the next.
            for (int i = 0; i < devices.size(); i++) {
                Log.d(TAG, "initPrinter devices(i): " + devices.get(i));
                if (devices.get(i).contains(config.getPrinterModel())) {
                    Log.d(TAG, "initPrinter found --> " + config.getPrinterModel() + ":" + devices.get(i));
                    Log.d(TAG, "initPrinter --> connecting device...");
                    if (driver.connect( devices,i)) return true;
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
        // Any status other than error or no-paper maps to PRINTER_OK.
        switch(driver.getStatus()) {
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
        // The unbraced nested if prints nothing when doDefault is false; a present key uses its
        // entry data, otherwise the job's data if there is any.
        if(doDefault)
        if ((key != null) && (config.hasEntry(key))) {
            printBitmap(BitmapFactory.decodeByteArray(config.getEntryData(key), 0, config.getEntryData(key).length));
        } else if (config.getData() != null) {
            printBitmap(BitmapFactory.decodeByteArray(config.getData(), 0, config.getData().length));
        }
	}

	/**
     * {@inheritDoc}
	 */
	@Override
	public void printBarcode(String key, boolean doPrint) {
        Log.d(TAG, "processBarcode : " + key);
		try {
			// A "qr:" prefix sends the rest of the trimmed key to the QR command. A non-numeric
			// setting makes parseInt throw, and the catch below logs it, so nothing is written.
			if (doPrint && key != null && key.trim().length() > 0) {
				if( key.trim().startsWith( "qr:" ) ) {
					printQrCode(key.trim().substring(3));
				} else {
					printBarcodeData( key.trim() );
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
		}
	}
	/*
	  Prints barcode data
	 */
	private void printBarcodeData( String code ) {
		// The defaults give barcode type 2 (a GS k type), height 128, module width 4 and text
		// below. PrinterCommands.barcode resets out-of-range values, and a type outside 0–10
		// yields a single line feed.
		byte[] barcodeData = PrinterCommands.barcode(code,
                                Integer.parseInt(config.formatText("BARCODE_ENCODING", "2")),
                                Integer.parseInt(config.formatText("BARCODE_HEIGHT", "128")),
                                Integer.parseInt(config.formatText("BARCODE_WIDTH", "4")),
                                Integer.parseInt(config.formatText("BARCODE_TEXT_POSITION", "2")));
		driver.write(barcodeData, barcodeData.length, false);
	}

	/*
	  Prints QR code
	 */
	private void printQrCode( String code ) {
		// Error level 0 becomes byte 48 in PrinterCommands, which is the lowest correction level.
		byte[] barcodeData = PrinterCommands.qrCode(code,
                                Integer.parseInt(config.formatText("QRCODE_SIZE", "12")),
                                Integer.parseInt(config.formatText("QRCODE_ERROR_LEVEL", "0")));
		driver.write(barcodeData, barcodeData.length, false);
	}
	/*
	  Prints bitmap representation of logo or barcode
	 */
	private void printBitmap(Bitmap bmp) {
		ReceiptBitmapCanvas p = new ReceiptBitmapCanvas();
		p.setPageWidth(384);
		p.createPage();
        // A 200-dot logo gets offset (384 - 200) / 2 = 92; images 384 dots wide or wider start at
        // the left edge.
        int pageOffset = 0;
        int width = bmp.getWidth();
        if (width < 384) {
            pageOffset = (384 - width) / 2;
        }
        p.drawAt(pageOffset, 0, bmp);
        byte[] printString = p.getPrintData();

		driver.write(printString, printString.length, false);
	}

	/**
     * {@inheritDoc}
	 */
	@Override
	public void endPass() {
		// Paper feed 3 lines
		byte[] feedPaper = PrinterCommands.feedLines(3);
		// This is the only write in the class that passes true as the last argument.
		driver.write(feedPaper, feedPaper.length, true);
	}
}
