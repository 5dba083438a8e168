/* Stand-in for Codename One's ui.Font: a face, style and pixel size. System
   fonts map the size codes small (8), medium (0) and large (16) to pixel sizes; a TrueType font is
   loaded from the classpath root with java.awt.Font when the file is there, else the system font's
   metrics stand in. Text widths are measured with the AWT font when one is loaded, else estimated
   from the pixel size. */
package com.codename1.ui;

import java.io.InputStream;

public class Font {
    private final int face;
    private final int style;
    private final float pixelSize;
    private final String name;
    private final java.awt.Font awtFont;

    protected Font(int face, int style, float pixelSize, String name, java.awt.Font awtFont) {
        this.face = face;
        this.style = style;
        this.pixelSize = pixelSize;
        this.name = name;
        this.awtFont = awtFont;
    }

    private static float pixelsFor(int sizeCode) {
        if (sizeCode == 8) {
            return 18f;
        }
        if (sizeCode == 16) {
            return 32f;
        }
        return 24f;
    }

    public static Font createSystemFont(int face, int style, int size) {
        return new Font(face, style, pixelsFor(size), "system", null);
    }

    static java.awt.Font loadTrueType(String file) {
        String path = file.startsWith("/") ? file : "/" + file;
        try (InputStream in = Font.class.getResourceAsStream(path)) {
            if (in != null) {
                return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            }
        } catch (Throwable e) {
            System.err.println("Font " + file + " not loadable: " + e);
        }
        return null;
    }

    /**
     * A missing or unreadable font file gives no error here; metrics fall back to the pixel-size
     * estimate below.
     */
    public static Font createTrueTypeFont(String name, String file) {
        return new Font(0, 0, pixelsFor(0), name, loadTrueType(file));
    }

    /** derive(pixelSize, weight): the same face at another pixel size and weight. */
    public Font derive(float size, int weight) {
        return new Font(face, weight, size, name, awtFont);
    }

    public int stringWidth(String text) {
        if (awtFont != null) {
            try {
                java.awt.Font sized = awtFont.deriveFont(pixelSize);
                return (int) Math.ceil(sized.getStringBounds(text, new java.awt.font.FontRenderContext(null, true, true)).getWidth());
            } catch (Throwable e) {
                System.err.println("Font metrics unavailable: " + e);
            }
        }
        // The estimate is characters × pixel size × 0.55, or 0.6 with style bit 1; e.g. 10
        // characters at 24 px give 132.
        return Math.round(text.length() * pixelSize * ((style & 1) != 0 ? 0.6f : 0.55f));
    }

    public int getHeight() {
        return Math.round(pixelSize * 1.25f);
    }

    public int getFace() {
        return face;
    }

    public float getPixelSize() {
        return pixelSize;
    }

    @Override
    public String toString() {
        return "Font[" + name + ", face=" + face + ", style=" + style + ", " + pixelSize + "px]";
    }
}
