/*
 * Chooses and connects a Printer for a job. With deviceMode set, the printer model name, matched
 * ignoring case, picks one of four printer types. Without it, only a MobiPrint III device or that
 * model name yields a printer. The chosen printer must connect before it is returned; null means
 * no match or a failed connect.
 */
package za.co.belvira.print.mobile.cn1.printer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import za.co.belvira.print.mobile.cn1.printer.slip.device.DeviceSlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.slip.bitmap.BitmapSlipPrinter;
import za.co.belvira.print.mobile.cn1.printer.escpos.EscPosPrinter;
import za.co.belvira.print.mobile.cn1.printer.receipt.ReceiptPrinter;
import za.co.belvira.print.mobile.cn1.printer.impl.woosim.WoosimPrinter;

public abstract class PrinterFactory {

    public static Printer create(Context context, Activity activity, PrintJob job) {

        Printer printer = null;

        if (job.getDeviceMode()) {

            // Example: model "mpt-iii" with deviceMode true matches here and gives an
            // EscPosPrinter; an unknown model leaves printer null.
            if ("MPT-II".equalsIgnoreCase(job.getPrinterModel())
                    || "MPT-III".equalsIgnoreCase(job.getPrinterModel())) {
                printer = new EscPosPrinter();

            } else if ("MP-350".equalsIgnoreCase(job.getPrinterModel())) {
                printer = new BitmapSlipPrinter();

            } else if ("Woosim".equalsIgnoreCase(job.getPrinterModel())) {
                printer = new WoosimPrinter();

            } else if ("InnerPrinter".equalsIgnoreCase(job.getPrinterModel())) {
                printer = new ReceiptPrinter();

            }
        } else {
            // Device printer(s)

            if (isMobiPrintIII(context, activity) || "MobiPrintIII".equalsIgnoreCase(job.getPrinterModel())) {
                printer = new DeviceSlipPrinter();
            }
        }

        // Connect
        if ((printer == null) || printer.connect(context, activity, job)) {
            return printer;
        } else {
            return null;
        }
    }

    /**
     * True only when Build.PRODUCT names this device and its telephony device id starts with a
     * fixed prefix; a missing service or id, or any exception, gives false.
     */
    private static boolean isMobiPrintIII(Context context, Activity activity) {

        try {
            if ("MobiPrint III".equals(Build.PRODUCT)) {
                TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();

                    if (deviceId != null) {
                        return deviceId.startsWith("353007");
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }

            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
}
