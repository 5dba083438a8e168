/* Stand-in for Codename One's ui.layouts.BoxLayout: axis 1 lays the
   children out left to right, axis 2 top to bottom. */
package com.codename1.ui.layouts;

import com.codename1.ui.Container;

public class BoxLayout extends Layout {
    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    @Override
    public com.codename1.ui.geom.Dimension getPreferredSize(Container parent) {
        return stack(parent, axis == 1);
    }

    @Override
    public String toString() {
        return "BoxLayout(axis=" + axis + ")";
    }
}
