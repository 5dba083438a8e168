/*
 * Encodes text as a QR code or a CODE128 barcode with ZXing's MultiFormatWriter, then copies the
 * resulting bit matrix into an ARGB bitmap, with set dots black and the rest white.
 */
package za.co.belvira.print.mobile.cn1.printer.support;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws QR codes and CODE128 barcodes into black-on-white bitmaps for the bitmap printers.
 */
public class BarcodeEncoder {

    /**
     * Fits the narrowest page a barcode is printed on (300 dots).
     */
    private static final int QR_SIZE = 300;
    private static final int BARCODE_WIDTH = 300;
    private static final int BARCODE_HEIGHT = 80;

    public static Bitmap encodeQrCode(String text) throws WriterException {
        return encodeQrCode(text, QR_SIZE);
    }

    /**
     * Width and height are both size, so the request is square, and any WriterException from ZXing
     * passes to the caller.
     */
    public static Bitmap encodeQrCode(String text, int size) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size));
    }

    public static Bitmap encodeBarcode(String text) throws WriterException {
        return toBitmap(new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, BARCODE_WIDTH, BARCODE_HEIGHT));
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        // The buffer is row-major, with dot (x, y) at index y * width + x, so a 300 by 80 matrix
        // fills 24000 ints.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
