/* Stand-in for Codename One's ui.EncodedImage (obfuscated name r.r): an image that also keeps its
   encoded bytes (PNG or JPEG, written with javax.imageio). */
package com.codename1.r;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public class r extends x {
    private byte[] encoded;

    r(x source, byte[] encoded) {
        super(source);
        this.encoded = encoded;
    }

    /** createFromImage(image, jpeg) */
    public static r a(x image, boolean jpeg) {
        return new r(image, encode(image, jpeg));
    }

    static byte[] encode(x image, boolean jpeg) {
        int w = image.j();
        int h = image.k();
        BufferedImage img = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, image.u(), 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, jpeg ? "jpeg" : "png", out);
        } catch (Exception e) {
            System.err.println("Image encoding failed: " + e);
        }
        return out.toByteArray();
    }

    @Override
    synchronized void replace(x other) {
        super.replace(other);
        encoded = other instanceof r ? ((r) other).encoded : encode(other, false);
    }

    @Override
    public String toString() {
        return "EncodedImage[" + j() + "x" + k() + ", " + encoded.length + " bytes]";
    }
}
