package za.co.belvira.print.mobile.cn1.printer.escpos;

import android.graphics.Bitmap;

import com.print.page.PrintPage;

/**
 * Page canvas that can draw bitmaps
 */
public class PageBitmapCanvas extends PrintPage {
    /**
     * Draw bitmap on an area of last page
     * @param x     left position
     * @param y     top position
     * @param image bitmap to draw
     */
    public void drawAt(float x, float y, Bitmap image) {
        try {
            canvas.drawBitmap(image, x, y, null);
            // Grow the page to fit the image bottom so getPrintData covers the full bitmap; it
            // never shrinks.
            if (pageHeight < image.getHeight()+y) pageHeight = image.getHeight()+y;
        } catch (Exception e) {
            // A failed draw is logged and the page keeps its previous height.
            e.printStackTrace();
        }
    }

}
