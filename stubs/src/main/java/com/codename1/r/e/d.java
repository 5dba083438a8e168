/* Stand-in for Codename One's ui.layouts.GridLayout (obfuscated name r.e.d). */
package com.codename1.r.e;

import com.codename1.r.m;

public class d extends f {
    private final int rows;
    private final int columns;

    public d(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public com.codename1.r.c.a_2 b(m parent) {
        return grid(parent, rows, columns);
    }

    @Override
    public String toString() {
        return "GridLayout(" + rows + "x" + columns + ")";
    }
}
