package za.co.belvira.print.mobile.cn1.printer.slip;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.BasePrinter;
import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.PrinterController;
import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;
import za.co.belvira.print.mobile.cn1.printer.support.PrinterDriver;

/**
 * Base slip printer that parses a formatted print stream.
 */
public abstract class SlipPrinter extends BasePrinter {

    public static String TAG = SlipPrinter.class.getName();
    public final StringBuffer buffer = new StringBuffer();
    /**
     * print-command builder
     */
    public PrinterDriver driver = new PrinterDriver();
    /**
     * the context passed into the {@link #connect(Context, Activity, PrintJob)} method.
     */
    protected Context context;
    /**
     * the activity passed into the {@link #connect(Context, Activity, PrintJob)} method.
     */
    protected Activity activity;
    /**
     * the print job passed into the {@link #connect(Context, Activity, PrintJob)} method.
     */
    protected PrintJob config;

    @Override
    public boolean connect(Context context, Activity activity, PrintJob config) {
        Log2.trace(TAG, "initPrinter");
        
        this.context = context;
        this.activity = activity;
        this.config = config;
        
        return true;
    }

    @Override
    public boolean writeText(final int jobId, String text) {
        boolean result = true;

        // Blank text is reported as success at once, with nothing printed.
        if (text.trim().length() == 0) {
            PrinterController.dispatchOnUiThread(PrintCommand.PRINT_FORMATTED_SLIP.ordinal(), jobId, PrintStatus.SUCCESS.ordinal());
        } else {
            PrinterController.dispatchOnUiThread(PrintCommand.PRINT_FORMATTED_SLIP.ordinal(), jobId, PrintStatus.PRINTING.ordinal());
            // The status is read once, before printing. That snapshot decides the return value,
            // while the final dispatch re-reads the status after printing.
            boolean printerErrorState = getStatus() != PrintStatus.PRINTER_OK.ordinal();
            printLines(text, !printerErrorState);
            // The SUCCESS or ERROR notice is posted to the main looper from a separate thread, so
            // it arrives after PRINTING and after this call has returned.
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            PrinterController.dispatchOnUiThread(PrintCommand.PRINT_FORMATTED_SLIP.ordinal(), jobId,
                                    getStatus() == PrintStatus.PRINTER_OK.ordinal() ?
                                            PrintStatus.SUCCESS.ordinal() : PrintStatus.ERROR.ordinal());
                        }
                    });
                }
            });
            t.start();
            result = !printerErrorState;
        }

        return result;
    }
    
    /**
     * The loop's continue test, whose direction depends on auto-cut. Ascending passes stop at
     * length (3), and descending passes stop above length (0).
     */
    private boolean isInRange(int i, int length) {
        boolean result = true;
        
        if (config.getAutoCut()) {
            result = i < length;
        } else {
            result = i > length;
        }
        
        return result;
    }
    
    /**
     * Parse the incoming print stream and activate the appropriate print-driver functions.
     * @param stream the print stream, optionally prefixed with the number of copies.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printLines(String stream, boolean print) {
        int counter = 2;
        char lastChar = stream.charAt(0);
        boolean hasCopycat = false;
        int length = 3;
        int modifier = 1;
        
        // A leading '1' or '2' is a copy count and is stripped from the stream; any other first
        // character is left as part of the first command. An empty stream throws here, because
        // charAt(0) runs before any check.
        if (lastChar > 48 && lastChar < 51) {
            stream = stream.substring(1);
            hasCopycat = lastChar - 48 == 2;
        }
        
        if (hasCopycat) {
            counter = 1;
            if (!config.getAutoCut()) {
                //print from tail
                length = 0;
                modifier = -1;
                counter = 2;
            }
        }
        
        // Without a copy count this loop runs exactly one pass with i == 2. With two copies and
        // auto-cut it runs i = 1, 2; without auto-cut it runs i = 2, 1, so the tail copy prints
        // first.
        for (int i = counter;
                (!hasCopycat && i == 2) || isInRange(i, length);
                i+=modifier)
        {
        
            beginPass();

            boolean copy = false;
            // The buffer holds the plain text of a single pass only, so it is cleared at the start
            // of each pass.
            buffer.setLength(0);
            buffer.trimToSize();

            // Split text on "|"
            String[] strLines = stream.split("\\|");
            if (strLines == null || strLines.length == 0) {
                break;
            }
            // The stream alternates command|value, so j steps by two. A trailing command with no
            // value is ignored, and an empty command throws at charAt(0).
            for (int j = 0; j < strLines.length; j += 2) {
                final String cmd = strLines[j];
                if (j + 1 != strLines.length) {
                    final String val = strLines[j + 1];
                    // Check for copycat
                    if (cmd.charAt(0) == 'Q' && i == 1) {
                        if (copy) {
                            copy = false;
                        } else {
                            copy = true;
                        }
                    }

                    if (cmd.charAt(0) == 'X' && i == 2) {
                        if (copy) {
                            copy = false;
                        } else {
                            copy = true;
                        }
                    }

                    // Execute command
                    if (!copy) {
                        switch (cmd.charAt(0)) {
                            case 'n': // Normal Line
                                printNormalLine(val, print);
                                break;
                            case 'u': // Underline
                                printNormalUnderlineLine(val, print);
                                break;
                            case 'r': // Reverse
                                printReverseLine(val, print);
                                break;
                            case 'R': // Reverse Double Line
                                printDoubleReverseLine(val, print);
                                break;
                            case 'D': // Double Line
                                printDoubleLine(val, print);
                                break;
                            case 'U': // Double Underline Line
                                printDoubleUnderlineLine(val, print);
                                break;
                            case 'B': // Print BarCode
                                printBarcode(val, print);
                                break;
                            case 'L': // Print Logo
                                printLogo(val, print);
                                break;
                            case 'f': // Print Footer
                                printFooter(print);
                                break;
                            case 'C': // New Line
                                newLine(print);
                                break;
                        }
                    }
                }
            }

            buffer.trimToSize();

            // Feed, cut and endPass run only when printing. A dry pass still fills the buffer.
            if (print) {
                // feed paper and cut at finish.
                feedAndCut();

                endPass();
            }
            
        }
    }

    /**
     * Called before the strLines are printed.
     */
    public void beginPass() {
    }

    public void feedAndCut() {
        // feed paper and cut at finish.
        driver.feed(30);
        driver.cut();
    }

    /**
     * Adds new empty line on the stream.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void newLine(boolean print) {
        Log2.trace(TAG, "processNewLine");
        buffer.append("\n");
        if (print) {
            driver.feed(1);
            driver.printText("\n");
        }
    }

    /**
     * Print text as Widen and Tall (double size text).
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printDoubleLine(final String text, boolean print) {
        Log2.trace(TAG, "processDoubleLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print) {
            driver.setStyle(true, true, false, false, false);
            driver.printText(text.trim() + "\n");
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Print logo.
     * 
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printLogo(String text, boolean print) {
        Log2.trace(TAG, "processLogo : " + text);
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Print bar code.
     * 
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printBarcode(String text, boolean print) {
        Log2.trace(TAG, "processBarcode");
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Print text with black background and white text.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printReverseLine(String text, boolean print) {
        Log2.trace(TAG, "processReverseLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print) {
            driver.setReverse(true);
            driver.printText(text.trim() + "\n");
            driver.setReverse(false);
        }
    }

    /**
     * Print text as Double size with Reverese on black background and white text
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printDoubleReverseLine(String text, boolean print) {
        Log2.trace(TAG, "processDoubleReverseLine");
        buffer.append(text.trim()).append("\n");
        if (print) {
            driver.setStyle(true, true, false, false, false);
            driver.setReverse(true);
            driver.printText(text.trim() + "\n");
            driver.setReverse(false);
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Print text as Widen,Tall and Underlined.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printDoubleUnderlineLine(String text, boolean print) {
        Log2.trace(TAG, "processDoubleUnderlineLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print) {
            driver.setStyle(true, true, false, true, false);
            driver.printText(text.trim() + "\n");
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Print texts as normal.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printNormalLine(String text, boolean print) {
        Log2.trace(TAG, "processNormalLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print) {
            driver.setStyle(false, false, false, false, false);
            driver.printText(text.trim() + "\n");
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Print texts as Normal Underliend.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printNormalUnderlineLine(String text, boolean print) {
        Log2.trace(TAG, "processNormalUnderlineLine");
        buffer.append(text.trim());
        buffer.append("\n");
        if (print) {
            driver.setStyle(false, false, false, true, false);
            driver.printText(text.trim() + "\n");
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Print the footer.
     * @param print a flag indicating whether the texts will be printed.
     */
    public void printFooter(boolean print) {
        Log2.trace(TAG, "processFooterLine");
        if (print) {
            driver.setStyle(false, false, false, false, true);
            driver.printText(config.getLabel() + "\n");
            // This style call repeats the previous one, so the separator keeps the same style as
            // the label.
            driver.setStyle(false, false, false, false, true);
            driver.printText("===========================\n");
            driver.setStyle(false, false, false, false, false);
        }
    }

    /**
     * Called when all the strLines for the pass has been printed.
     */
    public void endPass() {
    }

    @Override
    public int getStatus() {
        // Subclasses must override this method, because writeText calls it on every non-blank job.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void disconnect() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
