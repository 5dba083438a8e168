/* Stand-in for Codename One's ui.Image: a plain in-memory ARGB image. Encoded
   data (PNG, GIF, JPEG, BMP) is read with javax.imageio; data it cannot read gives a 1x1 image. */
package com.codename1.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Image {
    private int width;
    private int height;
    private int[] argb;

    protected Image(int width, int height, int[] argb) {
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    protected Image(Image other) {
        this(other.width, other.height, other.argb.clone());
    }

    static Image decode(InputStream in) throws IOException {
        BufferedImage img = in == null ? null : javax.imageio.ImageIO.read(in);
        if (img == null) {
            return new Image(1, 1, new int[1]);
        }
        int w = img.getWidth();
        int h = img.getHeight();
        return new Image(w, h, img.getRGB(0, 0, w, h, null, 0, w));
    }

    /** Replaces this image's pixels, as when a downloaded image arrives. */
    synchronized void replace(Image other) {
        this.width = other.width;
        this.height = other.height;
        this.argb = other.argb;
    }

    public static Image createImage(InputStream in) throws IOException {
        return decode(in);
    }

    public static Image createImage(byte[] bytes, int offset, int length) {
        try {
            return decode(new ByteArrayInputStream(bytes, offset, length));
        } catch (IOException e) {
            return new Image(1, 1, new int[1]);
        }
    }

    public static Image createImage(int[] argb, int width, int height) {
        return new Image(width, height, argb.clone());
    }

    /** rotate90Degrees(maintainOpacity): a copy turned a quarter clockwise. */
    public synchronized Image rotate90Degrees(boolean maintainOpacity) {
        int[] out = new int[argb.length];
        for (int y = 0; y < height; y++) {
            for (int xx = 0; xx < width; xx++) {
                int p = argb[y * width + xx];
                if (!maintainOpacity) {
                    p |= 0xff000000;
                }
                out[xx * height + (height - 1 - y)] = p;
            }
        }
        return new Image(height, width, out);
    }

    /** scaled(width, height): a nearest-neighbour scaled copy. */
    public synchronized Image scaled(int newWidth, int newHeight) {
        int w = Math.max(1, newWidth);
        int h = Math.max(1, newHeight);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = y * height / h;
            for (int xx = 0; xx < w; xx++) {
                out[y * w + xx] = argb[sy * width + xx * width / w];
            }
        }
        return new Image(w, h, out);
    }

    public synchronized int getWidth() {
        return width;
    }

    public synchronized int getHeight() {
        return height;
    }

    /** getRGB(): a copy of the pixels, row by row. */
    public synchronized int[] getRGB() {
        return argb.clone();
    }

    @Override
    public String toString() {
        return "Image[" + width + "x" + height + "]";
    }
}
