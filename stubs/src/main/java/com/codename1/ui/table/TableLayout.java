/* Stand-in for Codename One's ui.table.TableLayout: a grid of rows and columns; a constraint
   records a cell's width and height (percent) for the component added with it. */
package com.codename1.ui.table;

import com.codename1.r.m;
import com.codename1.r.c.a_2;
import com.codename1.r.e.f;

public class TableLayout extends f {
    private final int rows;
    private final int columns;

    public TableLayout(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    /** createConstraint() */
    public Constraint c() {
        return new Constraint();
    }

    @Override
    public a_2 b(m parent) {
        return grid(parent, rows, columns);
    }

    @Override
    public String toString() {
        return "TableLayout(" + rows + "x" + columns + ")";
    }

    public static class Constraint {
        private int widthPercent = -1;
        private int heightPercent = -1;

        /** widthPercentage(percent) */
        public void a(int percent) {
            this.widthPercent = percent;
        }

        /** heightPercentage(percent) */
        public void b(int percent) {
            this.heightPercent = percent;
        }

        @Override
        public String toString() {
            return "Constraint(w=" + widthPercent + "%, h=" + heightPercent + "%)";
        }
    }
}
