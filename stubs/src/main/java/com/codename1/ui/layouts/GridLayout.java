/* Stand-in for Codename One's ui.layouts.GridLayout. */
package com.codename1.ui.layouts;

import com.codename1.ui.Container;

public class GridLayout extends Layout {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public com.codename1.ui.geom.Dimension getPreferredSize(Container parent) {
        // Unlike Codename One, no child margins or parent padding are added.
        return grid(parent, rows, columns);
    }

    @Override
    public String toString() {
        return "GridLayout(" + rows + "x" + columns + ")";
    }
}
