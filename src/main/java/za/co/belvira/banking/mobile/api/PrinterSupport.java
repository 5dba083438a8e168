/*
 * Prepares receipt print jobs and passes printer queries through to the shared PrinterFacade.
 * buildReceipt reads the stored printer name and the PRINT_TAIL setting. loadPrinterLogos then
 * attaches the default logo and every cached printer logo as entries, each with its width, height
 * and bytes. Logo bytes come from app resources, and on MOBIWIRE devices toPrinterRaster first
 * converts them into a 384-dot-wide, one-bit-per-dot raster with a four-byte header. The status
 * helpers index PrintStatus by the ordinal the facade returns, and getPrinterCantPrintError turns
 * that status into a translated message.
 */
package za.co.belvira.banking.mobile.api;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.List;

import com.codename1.io.Util;
import com.codename1.ui.Display;
import com.codename1.ui.Form;
import com.codename1.ui.Image;

import za.co.belvira.banking.mobile.singleton.ImageCache;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.device.model.DeviceModel;
import za.co.belvira.log.Log2;
import za.co.belvira.print.mobile.cn1.printer.PrintCallback;
import za.co.belvira.print.mobile.cn1.printer.PrintEntry;
import za.co.belvira.print.mobile.cn1.printer.PrintJob;
import za.co.belvira.print.mobile.cn1.printer.PrintStatus;
import za.co.belvira.print.mobile.cn1.printer.PrinterFacade;
import za.co.belvira.print.mobile.cn1.printer.model.ConnectionType;
import za.co.belvira.print.mobile.cn1.printer.model.PrinterModel;

public class PrinterSupport {

    private static final String LOG_TAG = PrinterSupport.class.getSimpleName();

    /**
     * Builds a fresh job on each call with nothing cached, so a changed printer name or tail
     * setting is picked up by the next print.
     */
    public static PrintJob buildReceipt() {
        PrintJob printJob = new PrintJob();
        printJob.setPrinterModel(getPrinterName());
        // The device mode flag is true only when the stored printer name matches a Bluetooth
        // model's name; an unknown or null name gives false.
        printJob.setDeviceMode(isBluetoothPrinter(printJob.getPrinterModel()));
        String printTail = Settings.INSTANCE.getString("PRINT_TAIL");
        if (printTail == null) {
            printTail = "";
        }
        printJob.setLabel(printTail);
        loadPrinterLogos(printJob);
        return printJob;
    }

    private static void loadPrinterLogos(PrintJob printJob) {
        // Passing null selects the default printerLogo.bmp resource, and the same name is loaded
        // as an Image to read its dimensions.
        byte[] logoBytes = loadLogoBytes(null);
        printJob.setData(logoBytes);
        Image image = ImageUtil.loadImage(null, "printerLogo.bmp");

        // The default logo's getWidth() and getHeight() values are stored as both copies and timeout and passed
        // again as the entry's two image values.
        printJob.setCopies(image.getWidth());
        printJob.setTimeout(image.getHeight());
        printJob.putEntry(new PrintEntry(
                "printerLogo.bmp", image.getWidth(), image.getHeight(), logoBytes));
        // Every logo listed by the image cache is added after the default one. A logo whose bytes
        // cannot be read still gets an entry, carrying empty bytes, or null when the MOBIWIRE
        // conversion fails.
        for (String bmpName : ImageCache.INSTANCE.listPrinterLogos()) {
            Log2.trace(LOG_TAG, "loadPrinterLogos() -> Loading BMP : " + bmpName);
            byte[] bytes = loadLogoBytes(bmpName);
            Image bmpImage = ImageUtil.loadImage(null, bmpName);
            printJob.putEntry(new PrintEntry(bmpName, bmpImage.getWidth(), bmpImage.getHeight(), bytes));
        }

    }

    public static String getPrinterName() {
        return (String) Storage.INSTANCE.loadValue("PRINTER_NAME");
    }

    /**
     * Matches the model's display name exactly and case-sensitively. The first model with that
     * name decides, and a name matching no model gives false.
     */
    private static boolean isBluetoothPrinter(String printerName) {
        for (PrinterModel printerModel : PrinterModel.values()) {
            if (printerModel.getName().equals(printerName)) {
                return printerModel.getConnectionType().equals(ConnectionType.BLUETOOTH);
            }
        }
        return false;
    }

    /**
     * Names are looked up at the resource root by prefixing "/", so "logo1.bmp" is read from
     * "/logo1.bmp". Any exception while reading is logged and yields an empty array.
     */
    private static byte[] loadLogoBytes(String name) {
        StringBuilder logo = new StringBuilder("/");
        if (name != null) {
            logo.append(name);
        } else {
            logo.append("printerLogo.bmp");
        }
        byte[] result;
        InputStream input;

        try {

            input = Display.getInstance().getResourceAsStream(Form.class, logo.toString());
            // On MOBIWIRE devices the BMP is converted to the printer's raster format with left
            // alignment (0). Elsewhere the raw file bytes are passed on unchanged.
            if (DeviceInfo.getInstance().detectModel().equals(DeviceModel.MOBIWIRE)) {
                result = toPrinterRaster(input, 0);
            } else {
                result = Util.readInputStream(input);
                input.close();   
            }
        } catch (Exception e) {
            Log2.logError(LOG_TAG, e, "Error reading printer logo");
            result = new byte[0];
        }

        return result;
    }

    /**
     * Builds a new receipt job and hands it to the facade with the callback. Nothing is returned
     * here; the callback receives whatever the facade reports.
     */
    public static void print(PrintCallback callback) {
        PrinterFacade.getInstance().print(callback, buildReceipt());
    }

    public static boolean isPrinterAvailable() {
        return PrinterFacade.getInstance().isConnected();
    }

    public static int getPrinterStatus() {
        return PrinterFacade.getInstance().getStatus();
    }

    public static void printText(PrintCallback callback, String text) {
        PrinterFacade.getInstance().writeText(callback, text);
    }

    public static void disconnectPrinter(PrintCallback callback) {
        PrinterFacade.getInstance().disconnect(callback);
    }

    /**
     * Reports the facade's ready state, which is a separate query from isPrinterAvailable's
     * connected check.
     */
    public static boolean isPrinterConnected() {
        return PrinterFacade.getInstance().isReady();
    }

    /**
     * True only when the printer is ready and its status ordinal maps to PRINTER_OK. Because &&
     * stops at the first false, the status is not read when the printer is not ready.
     */
    public static boolean isPrinterOk() {
        return isPrinterConnected()
                && PrintStatus.values()[getPrinterStatus()].equals(PrintStatus.PRINTER_OK);
    }

    /**
     * Returns the same list as getAvailablePrinters.
     */
    public static List<PrinterModel> getPrinterTypes() {
        return getAvailablePrinters();
    }

    /**
     * Printer models matching the printers supported by the printer implementation.
     */
    public static List<PrinterModel> getAvailablePrinters() {
        return PrinterModel.fromSupported(PrinterFacade.getInstance().getSupportedPrinters());
    }

    /**
     * Looks up the connection type by exact display name and returns null when no model matches,
     * so callers must handle null.
     */
    public static ConnectionType getConnectionType(String printerTypeDisplayName) {
        ConnectionType connectionType = null;
        for (PrinterModel printerModel : PrinterModel.values()) {
            if (printerModel.getName().equals(printerTypeDisplayName)) {
                connectionType = printerModel.getConnectionType();
                break;
            }
        }
        return connectionType;
    }

    /**
     * The facade's status is used as an index into PrintStatus.values(), so it must be a valid
     * ordinal or the lookup throws. Low voltage and no paper map to their own messages.
     * PRINTER_ERROR and every other status fall back to the general printer error message.
     */
    public static String getPrinterCantPrintError() {
        int printErrorStatus = getPrinterStatus();
        PrintStatus printStatus = PrintStatus.values()[printErrorStatus];
        Log2.trace(LOG_TAG, "getPrinterCantPrintError status: ", printStatus," on ordinal: ",printErrorStatus);
        if(printStatus.equals(PrintStatus.PRINTER_VOLTAGE_ERROR)){
            return LanguageMessages.translate("mobile.printerLowPower");
        }
        if(printStatus.equals(PrintStatus.PRINTER_NOPAPER)){
            return LanguageMessages.translate("mobile.printerNoPaper");
        }
        if(printStatus.equals(PrintStatus.PRINTER_ERROR)){
            return LanguageMessages.translate("mobile.printerError");
        }
        return LanguageMessages.translate("mobile.printerError"); 
    }

    //PRIVATE
    //Logo printer bmp images
    //This will only be applicable to devices connected to mobiwires printer.
    private static byte[] toPrinterRaster(InputStream inputStream, int align) {
        // Reads a 14-byte BMP file header and a 40-byte info header, then turns a 24-bit or 8-bit
        // image into a grid of 0/1 values, one per dot and 384 dots wide, with 1 for black. The
        // result packs that grid eight dots per byte after a four-byte header of 48, 0 and the
        // height as low and high bytes. A width over 384, a 1-bit image or any exception gives
        // null. Other bit depths give the header followed by all-zero image bytes.
        byte[] BmpByteData = null;
        try {
            DataInputStream in = new DataInputStream(inputStream);
            byte[] fileHeader = new byte[14];
            in.read(fileHeader, 0, 14);

            // readInt32 reads little-endian with the index naming the highest byte. Index 13
            // therefore takes bytes 10 to 13 of the file header, the offset to the pixel data,
            // which the 8-bit case uses to size the palette.
            int AllocLength = readInt32(fileHeader, 13);

            byte[] bmpInfoHeader = new byte[40];
            in.read(bmpInfoHeader, 0, 40);

            // Index 7 covers info-header bytes 4 to 7 (the width), and index 11 covers bytes 8 to
            // 11 (the height).
            int imgWidth = readInt32(bmpInfoHeader, 7);
            int imgHeight = readInt32(bmpInfoHeader, 11);

            //Only images up to 384 pixels wide are supported
            if (imgWidth > 384) {
                return null;
            }
            //output image data
            BmpByteData = new byte[imgHeight * 384 / 8 + 4];
            // Bits per pixel is the little-endian 16-bit value at info-header bytes 14 and 15.
            int bitsPerPixel = (bmpInfoHeader[14 + 1] & 0xFF) << 8;
            bitsPerPixel |= bmpInfoHeader[14] & 0xFF;

            byte[] Bdata = null;
            // Holds one byte per dot for the full 384-dot width of every row; it is filled row by
            // row below and packed into bits at the end.
            byte[] pImg1bits = new byte[imgHeight * 384];
            int i, j;
            switch (bitsPerPixel) {
                case 1:
                    return null;

                case 24:
                    // Each BMP row is padded to a multiple of 4 bytes; the padding is skipped below.
                    int rowSize = (imgWidth * 3 + 3) / 4 * 4;
                    // For a 100-pixel-wide image a row is (300 + 3) / 4 * 4 = 300 bytes; for 101
                    // pixels, 303 rounds up to 304.
                    Bdata = new byte[rowSize * imgHeight];
                    in.read(Bdata, 0, Bdata.length);
                    int pos = 0;
                    int m_w = imgWidth;
                    int m_h = imgHeight;
                    int right_pos = 0;

                    // Only loadLogoBytes calls this method, and it passes align 0, so the margin
                    // is 0 there.
                    right_pos = computeMargin(imgWidth, align);
                    // BMP rows are stored bottom-up, so the loop fills the grid from the last row
                    // upward while reading the pixel data forward.
                    for (j = m_h - 1; j >= 0; j--) {
                        for (i = 0; i < 384; i++) {
                            if (right_pos != 0) {
                                pImg1bits[j * 384 + i] = 0;
                                right_pos--;
                            } else if (m_w + right_pos > i) {
                                // channel bytes are summed as signed values
                                int r = Bdata[(pos++)];
                                int g = Bdata[(pos++)];
                                int b = Bdata[(pos++)];
                                // A pixel becomes a black dot (1) when the integer average is 0,
                                // as for pure black 0,0,0. Other pixels, and the dots past the
                                // image width, stay 0.
                                int avg = (r + g + b) / 3;

                                if (avg == 0) {
                                    pImg1bits[j * 384 + i] = 1;
                                } else {
                                    pImg1bits[j * 384 + i] = 0;
                                }
                            } else {
                                pImg1bits[j * 384 + i] = 0;
                            }
                        }
                        // Moves the read position to the start of the next stored row, skipping
                        // its padding. After the first pass (j = m_h - 1) it is 1 * rowSize.
                        pos = (m_h - j) * rowSize;
                    }
                    break;
                case 8:
                    // Subtracting the 54 header bytes from the pixel-data offset leaves the
                    // palette size in bytes. Each entry is four bytes, so an offset of 1078 gives
                    // 1024 / 4 = 256 entries.
                    AllocLength -= 54;

                    int RgbQuadLen = AllocLength / 4;

                    if (RgbQuadLen == 0) {
                        break;
                    }
                    int[] RGBQ = new int[RgbQuadLen];

                    for (j = 0; j < RgbQuadLen; j++) {
                        // Each palette entry is assembled little-endian from its four bytes, which
                        // BMP orders blue, green, red, reserved.
                        RGBQ[j] = (in.readByte() & 0xFF | (in.readByte() & 0xFF) << 8 | (in.readByte() & 0xFF) << 16 | (in.readByte() & 0xFF) << 24);
                    }

                    // Each row is padded to a multiple of 4 bytes; the padding is skipped below.
                    int BrowSize = (imgWidth + 3) / 4 * 4;
                    Bdata = new byte[BrowSize * imgHeight];
                    in.read(Bdata, 0, Bdata.length);
                    int Bpos = 0;
                    int w = imgWidth;
                    int h = imgHeight;
                    int left_pos = 0;

                    left_pos = computeMargin(imgWidth, align);
                    for (j = h - 1; j >= 0; j--) {
                        for (i = 0; i < 384; i++) {
                            if (left_pos != 0) {
                                pImg1bits[j * 384 + i] = 0;
                                left_pos--;
                            } else if (w + left_pos > i) {
                                // Each pixel byte is read as an unsigned palette index. Only an
                                // entry whose four bytes are all zero becomes a black dot, and an
                                // index beyond the palette throws, so the method returns null.
                                int paletteColor = RGBQ[(Bdata[(Bpos++)] & 0xFF)];
                                if (paletteColor == 0) {
                                    pImg1bits[j * 384 + i] = 1;
                                } else {
                                    pImg1bits[j * 384 + i] = 0;
                                }
                            } else {
                                pImg1bits[j * 384 + i] = 0;
                            }
                        }
                        // Moves to the next stored row, skipping its padding, as in the 24-bit
                        // case.
                        Bpos = (h - j) * BrowSize;
                    }
            }
            BmpByteData[0] = 48;
            BmpByteData[1] = 0;

            // The height is split across two bytes as low and high values: 300 rows give 44 and 1,
            // which is 44 + 256.
            BmpByteData[2] = ((byte) imgHeight);
            BmpByteData[3] = ((byte) (imgHeight >> 8));

            // Packs eight dots per byte with the leftmost dot in the highest bit, so dots
            // 1,0,0,0,0,0,0,1 give 0x81. Each 384-dot row becomes 48 bytes after the four header
            // bytes.
            for (i = 0; i < imgHeight * 384 / 8; i++) {
                BmpByteData[(i + 4)] = ((byte) (((byte) (pImg1bits[(i * 8)] & 0x1) << 7) | (byte) (pImg1bits[(i * 8 + 1)] & 0x1) << 6 | (byte) (pImg1bits[(i * 8 + 2)] & 0x1) << 5 | (byte) (pImg1bits[(i * 8 + 3)] & 0x1) << 4 | (byte) (pImg1bits[(i * 8 + 4)] & 0x1) << 3 | (byte) (pImg1bits[(i * 8 + 5)] & 0x1) << 2 | (byte) (pImg1bits[(i * 8 + 6)] & 0x1) << 1 | (byte) (pImg1bits[(i * 8 + 7)] & 0x1) << 0));
            }
        } catch (Exception e) {
            return null;
        }
        return BmpByteData;
    }

    /**
     * Reads a little-endian 32-bit value whose most significant byte sits at index, so buf[index -
     * 3] is the least significant and index must be at least 3.
     */
    private static int readInt32(byte[] buf, int index) {
        return (buf[index] & 0xFF) << 24 | (buf[(index - 1)] & 0xFF) << 16 | (buf[(index - 2)] & 0xFF) << 8 | buf[(index - 3)] & 0xFF;
    }

    //align:  0 left,  1 center,  2 right
    private static int computeMargin(int imgWidth, int align) {
        // Returns the number of blank dots before the image. For a 300-wide image, center gives
        // (384 - 300) / 2 = 42 and right gives 84. Any other align value, including 0, gives 0.
        int margin = 0;
        switch (align) {
            case 1:
                margin = (384 - imgWidth) / 2;
                break;
            case 2:
                margin = 384 - imgWidth;
                break;
        }
        return margin;
    }

}
