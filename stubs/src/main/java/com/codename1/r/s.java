/* Stand-in for Codename One's ui.Font (obfuscated name r.s): a face, style and pixel size. System
   fonts map the size codes small (8), medium (0) and large (16) to pixel sizes; a TrueType font is
   loaded from the classpath root with java.awt.Font when the file is there, else the system font's
   metrics stand in. Text widths are measured with the AWT font when one is loaded, else estimated
   from the pixel size. */
package com.codename1.r;

import java.io.InputStream;

public class s {
    private final int face;
    private final int style;
    private final float pixelSize;
    private final String name;
    private final java.awt.Font awtFont;

    protected s(int face, int style, float pixelSize, String name, java.awt.Font awtFont) {
        this.face = face;
        this.style = style;
        this.pixelSize = pixelSize;
        this.name = name;
        this.awtFont = awtFont;
    }

    protected s(s other) {
        this(other.face, other.style, other.pixelSize, other.name, other.awtFont);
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

    /** createSystemFont(face, style, size) */
    public static s a(int face, int style, int size) {
        return new s(face, style, pixelsFor(size), "system", null);
    }

    static java.awt.Font loadTrueType(String file) {
        String path = file.startsWith("/") ? file : "/" + file;
        try (InputStream in = s.class.getResourceAsStream(path)) {
            if (in != null) {
                return java.awt.Font.createFont(java.awt.Font.TRUETYPE_FONT, in);
            }
        } catch (Throwable e) {
            System.err.println("Font " + file + " not loadable: " + e);
        }
        return null;
    }

    /** createTrueTypeFont(name, file) */
    public static s a(String name, String file) {
        return new s(0, 0, pixelsFor(0), name, loadTrueType(file));
    }

    /** derive(pixelSize, weight): the same face at another pixel size and weight. */
    public s a(float size, int weight) {
        return new s(face, weight, size, name, awtFont);
    }

    /** stringWidth(text) */
    public int a(String text) {
        if (awtFont != null) {
            try {
                java.awt.Font sized = awtFont.deriveFont(pixelSize);
                return (int) Math.ceil(sized.getStringBounds(text, new java.awt.font.FontRenderContext(null, true, true)).getWidth());
            } catch (Throwable e) {
                System.err.println("Font metrics unavailable: " + e);
            }
        }
        return Math.round(text.length() * pixelSize * ((style & 1) != 0 ? 0.6f : 0.55f));
    }

    /** getHeight() */
    public int f() {
        return Math.round(pixelSize * 1.25f);
    }

    /** getFace() */
    public int g() {
        return face;
    }

    /** getPixelSize() */
    public float h() {
        return pixelSize;
    }

    @Override
    public String toString() {
        return "Font[" + name + ", face=" + face + ", style=" + style + ", " + pixelSize + "px]";
    }
}
