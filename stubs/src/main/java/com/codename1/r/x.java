/* Stand-in for Codename One's ui.Image (obfuscated name r.x): a plain in-memory ARGB image. Encoded
   data (PNG, GIF, JPEG, BMP) is read with javax.imageio; data it cannot read gives a 1x1 image. */
package com.codename1.r;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class x {
    private int width;
    private int height;
    private int[] argb;

    protected x(int width, int height, int[] argb) {
        this.width = width;
        this.height = height;
        this.argb = argb;
    }

    protected x(x other) {
        this(other.width, other.height, other.argb.clone());
    }

    static x decode(InputStream in) throws IOException {
        BufferedImage img = in == null ? null : javax.imageio.ImageIO.read(in);
        if (img == null) {
            return new x(1, 1, new int[1]);
        }
        int w = img.getWidth();
        int h = img.getHeight();
        return new x(w, h, img.getRGB(0, 0, w, h, null, 0, w));
    }

    /** Replaces this image's pixels, as when a downloaded image arrives. */
    synchronized void replace(x other) {
        this.width = other.width;
        this.height = other.height;
        this.argb = other.argb;
    }

    /** createImage(stream) */
    public static x b(InputStream in) throws IOException {
        return decode(in);
    }

    /** createImage(bytes, offset, length) */
    public static x a(byte[] bytes, int offset, int length) {
        try {
            return decode(new ByteArrayInputStream(bytes, offset, length));
        } catch (IOException e) {
            return new x(1, 1, new int[1]);
        }
    }

    /** createImage(argb, width, height) */
    public static x a(int[] argb, int width, int height) {
        return new x(width, height, argb.clone());
    }

    /** rotate90Degrees(maintainOpacity): a copy turned a quarter clockwise. */
    public synchronized x a(boolean maintainOpacity) {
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
        return new x(height, width, out);
    }

    /** scaled(width, height): a nearest-neighbour scaled copy. */
    public synchronized x b(int newWidth, int newHeight) {
        int w = Math.max(1, newWidth);
        int h = Math.max(1, newHeight);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int sy = y * height / h;
            for (int xx = 0; xx < w; xx++) {
                out[y * w + xx] = argb[sy * width + xx * width / w];
            }
        }
        return new x(w, h, out);
    }

    /** getWidth() */
    public synchronized int j() {
        return width;
    }

    /** getHeight() */
    public synchronized int k() {
        return height;
    }

    /** getRGB(): a copy of the pixels, row by row. */
    public synchronized int[] u() {
        return argb.clone();
    }

    @Override
    public String toString() {
        return "Image[" + width + "x" + height + "]";
    }
}
