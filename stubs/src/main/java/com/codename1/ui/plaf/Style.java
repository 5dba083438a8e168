/* Stand-in for Codename One's ui.plaf.Style: keeps every value set on it.
   Sides are numbered top 0, left 1, bottom 2, right 3; the four-value setters take
   (top, bottom, left, right). */
package com.codename1.ui.plaf;

import com.codename1.ui.Font;
import com.codename1.ui.Image;

public class Style {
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
    private Font font;
    private Border border = new Border(0, 0);
    private Image bgImage;

    /** margin top */
    public int getMarginTop() {
        return margin[TOP];
    }

    /** margin bottom */
    public int getMarginBottom() {
        return margin[BOTTOM];
    }

    /** padding top */
    public int getPaddingTop() {
        return padding[TOP];
    }

    /** padding bottom */
    public int getPaddingBottom() {
        return padding[BOTTOM];
    }

    public Border getBorder() {
        return border;
    }

    public Image getBgImage() {
        return bgImage;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /**
     * The override flag is ignored in this stub; in Codename One it decides whether a later theme
     * or look and feel may replace the value.
     */
    public void setFont(Font font, boolean override) {
        this.font = font;
    }

    /** getFont(): the system font until one is set. */
    public Font getFont() {
        if (font == null) {
            font = Font.createSystemFont(0, 0, 0);
        }
        return font;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    /**
     * The override flag is ignored here too, unlike in Codename One.
     */
    public void setBgColor(int color, boolean override) {
        this.bgColor = color;
    }

    public void setFgColor(int color) {
        this.fgColor = color;
    }

    /**
     * The override flag is ignored here too, unlike in Codename One.
     */
    public void setFgColor(int color, boolean override) {
        this.fgColor = color;
    }

    /**
     * Any value is kept here, while Codename One rejects values outside 0 to 255 with an
     * IllegalArgumentException.
     */
    public void setBgTransparency(int transparency) {
        this.bgTransparency = transparency;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    public void setMargin(int side, int value) {
        margin[side] = value;
    }

    public void setMargin(int top, int bottom, int left, int right) {
        margin[TOP] = top;
        margin[BOTTOM] = bottom;
        margin[LEFT] = left;
        margin[RIGHT] = right;
    }

    public void setPadding(int side, int value) {
        padding[side] = value;
    }

    public void setPadding(int top, int bottom, int left, int right) {
        padding[TOP] = top;
        padding[BOTTOM] = bottom;
        padding[LEFT] = left;
        padding[RIGHT] = right;
    }

    public int getMarginValue(int side) {
        return margin[side];
    }

    public int getPaddingValue(int side) {
        return padding[side];
    }

    /** A content size of width x height with this style's padding around it. */
    public com.codename1.ui.geom.Dimension padded(int width, int height) {
        return new com.codename1.ui.geom.Dimension(width + padding[LEFT] + padding[RIGHT], height + padding[TOP] + padding[BOTTOM]);
    }

    @Override
    public String toString() {
        return "Style[bg=" + Integer.toHexString(bgColor) + "/" + bgTransparency + ", fg=" + Integer.toHexString(fgColor)
                + ", opacity=" + opacity + ", underline=" + underline + ", margin=" + java.util.Arrays.toString(margin)
                + ", padding=" + java.util.Arrays.toString(padding) + ", font=" + getFont() + "]";
    }
}
