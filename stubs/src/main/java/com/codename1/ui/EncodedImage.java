/* Stand-in for Codename One's ui.EncodedImage: an image that also keeps its
   encoded bytes (PNG or JPEG, written with javax.imageio). */
package com.codename1.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

/**
 * Holds an image's pixels together with PNG or JPEG bytes encoded through ImageIO; replace takes
 * another encoded image's bytes, or re-encodes other pixels as PNG.
 */
public class EncodedImage extends Image {
    private byte[] encoded;

    EncodedImage(Image source, byte[] encoded) {
        super(source);
        this.encoded = encoded;
    }

    public static EncodedImage createFromImage(Image image, boolean jpeg) {
        return new EncodedImage(image, encode(image, jpeg));
    }

    static byte[] encode(Image image, boolean jpeg) {
        int w = image.getWidth();
        int h = image.getHeight();
        BufferedImage img = new BufferedImage(w, h, jpeg ? BufferedImage.TYPE_INT_RGB : BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, w, h, image.getRGB(), 0, w);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, jpeg ? "jpeg" : "png", out);
        } catch (Exception e) {
            System.err.println("Image encoding failed: " + e);
        }
        return out.toByteArray();
    }

    @Override
    synchronized void replace(Image other) {
        super.replace(other);
        encoded = other instanceof EncodedImage ? ((EncodedImage) other).encoded : encode(other, false);
    }

    @Override
    public String toString() {
        return "EncodedImage[" + getWidth() + "x" + getHeight() + ", " + encoded.length + " bytes]";
    }
}
