/* Stand-in for Codename One's ui.layouts.Layout: a layout knows the
   preferred size of the container it arranges. */
package com.codename1.ui.layouts;

import com.codename1.ui.Component;
import com.codename1.ui.Container;
import com.codename1.ui.geom.Dimension;

public abstract class Layout {
    /** getPreferredSize(container): the size the container's children need under this layout. */
    public abstract Dimension getPreferredSize(Container parent);

    /** Children stacked along one axis: summed along it, the largest across it. */
    static Dimension stack(Container parent, boolean horizontal) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            Dimension d = c.getPreferredSize();
            if (horizontal) {
                w += d.getWidth();
                h = Math.max(h, d.getHeight());
            } else {
                w = Math.max(w, d.getWidth());
                h += d.getHeight();
            }
        }
        return new Dimension(w, h);
    }

    /** Children in equal cells of a rows x columns grid. */
    protected static Dimension grid(Container parent, int rows, int columns) {
        int count = parent.getComponentCount();
        int cols = Math.max(1, columns);
        int rws = Math.max(rows, (count + cols - 1) / cols);
        int cw = 0;
        int ch = 0;
        for (int i = 0; i < count; i++) {
            Dimension d = parent.getComponentAt(i).getPreferredSize();
            cw = Math.max(cw, d.getWidth());
            ch = Math.max(ch, d.getHeight());
        }
        return new Dimension(cw * cols, ch * rws);
    }
}
