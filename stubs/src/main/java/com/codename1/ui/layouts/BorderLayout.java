/* Stand-in for Codename One's ui.layouts.BorderLayout. Its preferred
   size is the plain stand-in one: the children stacked top to bottom. */
package com.codename1.ui.layouts;

import com.codename1.ui.Component;
import com.codename1.ui.Container;

public class BorderLayout extends Layout {
    private int centerBehavior;

    public BorderLayout() {
    }

    public BorderLayout(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    public void setCenterBehavior(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    /** center(component): a new border-layout container holding the component in its center. */
    public static Container center(Component cmp) {
        BorderLayout layout = new BorderLayout();
        layout.setCenterBehavior(1);
        Container container = new Container(layout);
        container.addComponent((Object) "Center", cmp);
        return container;
    }

    @Override
    public com.codename1.ui.geom.Dimension getPreferredSize(Container parent) {
        return stack(parent, false);
    }

    @Override
    public String toString() {
        return "BorderLayout(centerBehavior=" + centerBehavior + ")";
    }
}
