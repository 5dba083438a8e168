/* Stand-in for Codename One's ui.layouts.FlowLayout (obfuscated name r.e.c): the code only uses its
   static helpers, which wrap components in a new flow-layout container. */
package com.codename1.r.e;

import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.ui.Component;

public class c extends f {
    private int align;

    private static m enclose(int align, k_2[] cmps) {
        c layout = new c();
        layout.align = align;
        m container = new m(layout);
        for (k_2 cmp : cmps) {
            container.a(cmp);
        }
        return container;
    }

    /** encloseIn(components...) */
    public static m a(k_2... cmps) {
        return enclose(0, cmps);
    }

    /** encloseRight(components...) */
    public static m b(k_2... cmps) {
        return enclose(3, cmps);
    }

    /** encloseCenter(components...) */
    public static m c(k_2... cmps) {
        return enclose(4, cmps);
    }

    /** encloseCenter(components...) for components named by the real type. */
    public static m c(Component... cmps) {
        k_2[] converted = new k_2[cmps.length];
        for (int i = 0; i < cmps.length; i++) {
            converted[i] = (k_2) cmps[i];
        }
        return enclose(4, converted);
    }

    @Override
    public com.codename1.r.c.a_2 b(m parent) {
        return stack(parent, true);
    }

    @Override
    public String toString() {
        return "FlowLayout(align=" + align + ")";
    }
}
