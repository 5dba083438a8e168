/* Stand-in for Codename One's ui.layouts.BorderLayout (obfuscated name r.e.a_2). Its preferred
   size is the plain stand-in one: the children stacked top to bottom. */
package com.codename1.r.e;

import com.codename1.r.k_2;
import com.codename1.r.m;

public class a_2 extends f {
    private int centerBehavior;

    public a_2() {
    }

    public a_2(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    /** setCenterBehavior(behavior) */
    public void a(int centerBehavior) {
        this.centerBehavior = centerBehavior;
    }

    /** center(component): a new border-layout container holding the component in its center. */
    public static m d(k_2 cmp) {
        a_2 layout = new a_2();
        layout.a(1);
        m container = new m(layout);
        container.a((Object) "Center", cmp);
        return container;
    }

    @Override
    public com.codename1.r.c.a_2 b(m parent) {
        return stack(parent, false);
    }

    @Override
    public String toString() {
        return "BorderLayout(centerBehavior=" + centerBehavior + ")";
    }
}
