/* Stand-in for Codename One's ui.plaf.Border (never named in the code; the type Style.getBorder() returns).
   The stand-in draws no borders, so a border only carries its minimum size. */
package com.codename1.ui.plaf;

public class Border {
    private final int minimumWidth;
    private final int minimumHeight;

    Border(int minimumWidth, int minimumHeight) {
        this.minimumWidth = minimumWidth;
        this.minimumHeight = minimumHeight;
    }

    public int getMinimumHeight() {
        return minimumHeight;
    }

    public int getMinimumWidth() {
        return minimumWidth;
    }
}
