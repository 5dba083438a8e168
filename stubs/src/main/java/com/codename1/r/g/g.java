/* Stand-in for Codename One's ui.plaf.Style (obfuscated name r.g.g): keeps every value set on it.
   Sides are numbered top 0, left 1, bottom 2, right 3; the four-value setters take
   (top, bottom, left, right). */
package com.codename1.r.g;

import com.codename1.r.s;
import com.codename1.r.x;

public class g {
    private static final int TOP = 0;
    private static final int LEFT = 1;
    private static final int BOTTOM = 2;
    private static final int RIGHT = 3;

    private final int[] margin = new int[4];
    private final int[] padding = new int[4];
    private int bgColor = 0xffffff;
    private int fgColor;
    private int bgTransparency = 255;
    private int opacity = 255;
    private boolean underline;
    private s font;
    private Border border = new Border(0, 0);
    private x bgImage;

    /** margin top */
    public int C() {
        return margin[TOP];
    }

    /** margin bottom */
    public int D() {
        return margin[BOTTOM];
    }

    /** padding top */
    public int s() {
        return padding[TOP];
    }

    /** padding bottom */
    public int t() {
        return padding[BOTTOM];
    }

    /** getBorder() */
    public Border I() {
        return border;
    }

    /** getBgImage() */
    public x d() {
        return bgImage;
    }

    /** setUnderline(underline) */
    public void a(boolean underline) {
        this.underline = underline;
    }

    /** setFont(font) */
    public void a(s font) {
        this.font = font;
    }

    /** setFont(font, override) */
    public void a(s font, boolean override) {
        this.font = font;
    }

    /** getFont(): the system font until one is set. */
    public s l() {
        if (font == null) {
            font = s.a(0, 0, 0);
        }
        return font;
    }

    /** setBgColor(color) */
    public void a(int color) {
        this.bgColor = color;
    }

    /** setBgColor(color, override) */
    public void a(int color, boolean override) {
        this.bgColor = color;
    }

    /** setFgColor(color) */
    public void e(int color) {
        this.fgColor = color;
    }

    /** setFgColor(color, override) */
    public void g(int color, boolean override) {
        this.fgColor = color;
    }

    /** setBgTransparency(value) */
    public void b(int transparency) {
        this.bgTransparency = transparency;
    }

    /** setOpacity(value) */
    public void h(int opacity) {
        this.opacity = opacity;
    }

    /** setMargin(side, value) */
    public void a(int side, int value) {
        margin[side] = value;
    }

    /** setMargin(top, bottom, left, right) */
    public void a(int top, int bottom, int left, int right) {
        margin[TOP] = top;
        margin[BOTTOM] = bottom;
        margin[LEFT] = left;
        margin[RIGHT] = right;
    }

    /** setPadding(side, value) */
    public void b(int side, int value) {
        padding[side] = value;
    }

    /** setPadding(top, bottom, left, right) */
    public void b(int top, int bottom, int left, int right) {
        padding[TOP] = top;
        padding[BOTTOM] = bottom;
        padding[LEFT] = left;
        padding[RIGHT] = right;
    }

    /** getMarginValue(side) */
    public int o(int side) {
        return margin[side];
    }

    /** getPaddingValue(side) */
    public int p(int side) {
        return padding[side];
    }

    /** A content size of width x height with this style's padding around it. */
    public com.codename1.r.c.a_2 padded(int width, int height) {
        return new com.codename1.r.c.a_2(width + padding[LEFT] + padding[RIGHT], height + padding[TOP] + padding[BOTTOM]);
    }

    @Override
    public String toString() {
        return "Style[bg=" + Integer.toHexString(bgColor) + "/" + bgTransparency + ", fg=" + Integer.toHexString(fgColor)
                + ", opacity=" + opacity + ", underline=" + underline + ", margin=" + java.util.Arrays.toString(margin)
                + ", padding=" + java.util.Arrays.toString(padding) + ", font=" + l() + "]";
    }
}
