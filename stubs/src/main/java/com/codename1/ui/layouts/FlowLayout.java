/* Stand-in for Codename One's ui.layouts.FlowLayout: the code only uses its
   static helpers, which wrap components in a new flow-layout container. */
package com.codename1.ui.layouts;

import com.codename1.ui.Component;
import com.codename1.ui.Container;

public class FlowLayout extends Layout {
    private int align;

    private static Container enclose(int align, Component[] cmps) {
        FlowLayout layout = new FlowLayout();
        layout.align = align;
        Container container = new Container(layout);
        for (Component cmp : cmps) {
            container.addComponent(cmp);
        }
        return container;
    }

    public static Container encloseIn(Component... cmps) {
        return enclose(0, cmps);
    }

    public static Container encloseRight(Component... cmps) {
        return enclose(3, cmps);
    }

    public static Container encloseCenter(Component... cmps) {
        return enclose(4, cmps);
    }

    @Override
    public com.codename1.ui.geom.Dimension getPreferredSize(Container parent) {
        // Child margins and the parent's padding are left out of this sum, though Codename One's
        // FlowLayout adds them.
        return stack(parent, true);
    }

    @Override
    public String toString() {
        return "FlowLayout(align=" + align + ")";
    }
}
