/*
 * Sends slip output to the device object returned by com.c.a.Printer.getInstance(). The handlers
 * overridden here call its text, image and bitmap methods in place of PrinterDriver. The normal,
 * double-reverse and double-underline handlers are not overridden, so they still use the inherited
 * driver. SlipPrinter.printLines also still calls the inherited feedAndCut on the driver at the
 * end of each printing pass. connect only stores references and disconnect does nothing. getStatus
 * combines voltage, printer and paper checks into the PrintStatus ordinal that writeText reads.
 */
package za.co.belvira.print.mobile.cn1.printer.slip.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;

import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.slip.SlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.support.BarcodeEncoder;

/**
 * An implementation of {@link SlipPrinter} based on the com.c.a.Printer SDK.
 */
public class DeviceSlipPrinter extends SlipPrinter {
    /**
     * This class keeps its own copies of the context, job and buffer; connect also sets the
     * inherited job, which the slip parser reads.
     */
    private static final String TAG = DeviceSlipPrinter.class.getName();
    private Context context;
    private Activity activity;
    private PrintJob config2;
    private final StringBuffer buffer = new StringBuffer();
    private com.c.a.Printer device;

    /**
     * The instance is fetched once, so every method shares it, and getStatus works even before
     * connect.
     */
    public DeviceSlipPrinter() {
        device = com.c.a.Printer.getInstance();
    }

    @Override
    public boolean connect(Context context, Activity activity, PrintJob config) {
        this.context = context;
        this.activity = activity;
        config2 = config;
        this.config = config;
        return true;
    }

    @Override
    public int getStatus() {
        int result = PrintStatus.PRINTER_OK.ordinal();

        // A false result from isVoltageGood() is treated as a voltage fault and is checked before
        // the paper and error codes. Only when getPrinterStatus() is positive is getPaperStatus()
        // consulted, and then a 0 or 2 from getPaperStatus() means no paper.
        if (!device.isVoltageGood()) {
            result = PrintStatus.PRINTER_VOLTAGE_ERROR.ordinal();
        } else {
            switch (device.getPrinterStatus()) {
                case -1:
                case -2:
                    result = PrintStatus.PRINTER_ERROR.ordinal();
                    break;
                case 0:
                    result = PrintStatus.PRINTER_NOPAPER.ordinal();
                    break;
                // Any code other than -1, -2 and 0 lands here. A paper status other than 0 or 2
                // leaves the result at PRINTER_OK.
                default:
                    switch (device.getPaperStatus()) {
                        case 0:
                        case 2:
                            result = PrintStatus.PRINTER_NOPAPER.ordinal();
                            break;
                    }
                    break;
            }
        }

        return result;
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void newLine(boolean print) {
        Log.d(TAG, "processNewLine");
        buffer.append("\n");
        if (print) {
            device.printText("", 1);
        }
    }

    @Override
    public void printDoubleLine(final String text, boolean print) {
        Log.d(TAG, "processDoubleLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print && text.trim().length() > 0) {
            device.printText(text.trim(), 2);
        }
    }

    @Override
    public void printLogo(String text, boolean print) {
        Log.d(TAG, "processLogo : " + text);
        if (print) {
            if (text != null && !text.isEmpty() && config2.hasEntry(text) && config2.getEntry(text) != null) {
                device.printImage(new ByteArrayInputStream(config2.getEntry(text).getBytes()));
            } else if (config2.getData() != null) {
                device.printImage(new ByteArrayInputStream(config2.getData()));
            }
        }
    }

    @Override
    public void printBarcode(String text, boolean print) {
        Log.d(TAG, "processBarcode");
        if (print && text != null) {
            try {
                if (text.trim().startsWith("qr:")) {
                    Bitmap qrCodeImage = BarcodeEncoder.encodeQrCode(text.trim().substring(3), 384);
                    device.printBitmap(qrCodeImage);
                } else {
                    device.printBitmap(BarcodeEncoder.encodeBarcode(text.trim()));
                }
            } catch (Exception e) {
                e.printStackTrace();
                device.printMessage("Exception: " + e.getMessage());
            }
        }
    }

    @Override
    public void printReverseLine(String text, boolean print) {
        Log.d(TAG, "processReverseLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print && text.trim().length() > 0) {
            device.printText(text.trim(), 1);
        }
    }

    @Override
    public void printNormalUnderlineLine(String text, boolean print) {
        Log.d(TAG, "processNormalUnderlineLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print && text.trim().length() > 0) {
            device.printText(text.trim(), 1);
        }
    }

    @Override
    public void printFooter(boolean print) {
        Log.d(TAG, "processFooterLine");
        if (print) {
            device.printText("\n", 1);
            device.printText(config2.getLabel(), 1);
            device.printText("===========================", 1);
        }
    }
}
