/* Stand-in for Codename One's ui.geom.Dimension (obfuscated name r.c.a_2): a width and a height. */
package com.codename1.r.c;

public class a_2 {
    private int width;
    private int height;

    public a_2() {
    }

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** getWidth() */
    public int a() {
        return width;
    }

    /** setWidth(w) */
    public void a(int width) {
        this.width = width;
    }

    /** getHeight() */
    public int b() {
        return height;
    }

    /** setHeight(h) */
    public void b(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
