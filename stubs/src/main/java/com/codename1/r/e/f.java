/* Stand-in for Codename One's ui.layouts.Layout (obfuscated name r.e.f): a layout knows the
   preferred size of the container it arranges. */
package com.codename1.r.e;

import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.c.a_2;

public abstract class f {
    /** getPreferredSize(container): the size the container's children need under this layout. */
    public abstract a_2 b(m parent);

    /** Children stacked along one axis: summed along it, the largest across it. */
    static a_2 stack(m parent, boolean horizontal) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.bV(); i++) {
            k_2 c = parent.getComponentAt(i);
            a_2 d = c.ab();
            if (horizontal) {
                w += d.a();
                h = Math.max(h, d.b());
            } else {
                w = Math.max(w, d.a());
                h += d.b();
            }
        }
        return new a_2(w, h);
    }

    /** Children in equal cells of a rows x columns grid. */
    protected static a_2 grid(m parent, int rows, int columns) {
        int count = parent.bV();
        int cols = Math.max(1, columns);
        int rws = Math.max(rows, (count + cols - 1) / cols);
        int cw = 0;
        int ch = 0;
        for (int i = 0; i < count; i++) {
            a_2 d = parent.getComponentAt(i).ab();
            cw = Math.max(cw, d.a());
            ch = Math.max(ch, d.b());
        }
        return new a_2(cw * cols, ch * rws);
    }
}
