package za.co.belvira.print.mobile.cn1.printer.receipt;

import android.graphics.Bitmap;

import com.print.page.PrintPage;

/**
 * Provides graphic capability specific to receipt Printer
 */
public class ReceiptBitmapCanvas extends PrintPage {
    /**
     * Draw bitmap on an area of last page
     * @param x     left position
     * @param y     top position
     * @param image bitmap to draw
     */
    public void drawAt(float x, float y, Bitmap image) {
        try {
            canvas.drawBitmap(image, x, y, null);
            // Grow the page to the image bottom so the output covers the whole bitmap.
            if (pageHeight < image.getHeight()+y) pageHeight = image.getHeight()+y;
        } catch (Exception e) {
            // A failed draw leaves the page height unchanged.
            e.printStackTrace();
        }
    }

}
