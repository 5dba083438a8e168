/* Stand-in for Codename One's ui.table.TableLayout: a grid of rows and columns; a constraint
   records a cell's width and height (percent) for the component added with it. */
package com.codename1.ui.table;

import com.codename1.ui.Container;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.Layout;

public class TableLayout extends Layout {
    private final int rows;
    private final int columns;

    public TableLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public Constraint createConstraint() {
        return new Constraint();
    }

    @Override
    public Dimension getPreferredSize(Container parent) {
        return grid(parent, rows, columns);
    }

    @Override
    public String toString() {
        return "TableLayout(" + rows + "x" + columns + ")";
    }

    public static class Constraint {
        private int widthPercent = -1;
        private int heightPercent = -1;

        public void widthPercentage(int percent) {
            this.widthPercent = percent;
        }

        public void heightPercentage(int percent) {
            this.heightPercent = percent;
        }

        @Override
        public String toString() {
            return "Constraint(w=" + widthPercent + "%, h=" + heightPercent + "%)";
        }
    }
}
