// Stand-in for the printer vendor's page class (com.print.page.PrintPage): a white page to draw
// bitmaps on, handed to the printer as one ESC/POS raster image (GS v 0).
package com.print.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class PrintPage {
    /**
     * The longest page the printer takes in one image.
     */
    private static final int MAX_HEIGHT = 2048;

    private int pageWidth;
    private Bitmap page;

    protected Canvas canvas;
    /**
     * The height drawn so far; only these rows are printed.
     */
    protected float pageHeight;

    public void setPageWidth(int width) {
        this.pageWidth = width;
    }

    public void createPage() {
        page = Bitmap.createBitmap(pageWidth, MAX_HEIGHT, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.WHITE);
        canvas = new Canvas(page);
        pageHeight = 0;
    }

    /**
     * GS v 0 with the width in bytes and the height in dots (both low byte first), then one bit a
     * dot, most significant first, set for dark dots.
     */
    public byte[] getPrintData() {
        int rowBytes = (pageWidth + 7) / 8;
        int height = Math.min(MAX_HEIGHT, (int) Math.ceil(pageHeight));
        byte[] data = new byte[8 + rowBytes * height];
        data[0] = 0x1d;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = 0x00;
        data[4] = (byte) (rowBytes % 256);
        data[5] = (byte) (rowBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        int[] row = new int[pageWidth];
        for (int y = 0; y < height; y++) {
            page.getPixels(row, 0, pageWidth, 0, y, pageWidth, 1);
            for (int x = 0; x < pageWidth; x++) {
                int p = row[x];
                if (Color.alpha(p) >= 128 && (Color.red(p) + Color.green(p) + Color.blue(p)) / 3 < 128) {
                    data[8 + y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
