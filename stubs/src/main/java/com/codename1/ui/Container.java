/* Stand-in for Codename One's ui.Container under its real name: a thin bridge over the obfuscated
   r.m, adding the add(constraint, Component) form the real-named code calls. */
package com.codename1.ui;

import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.e.f;

public class Container extends m {
    public Container() {
    }

    public Container(f layout) {
        super(layout);
    }

    /** addComponent(constraint, component) */
    public void a(Object constraint, Component cmp) {
        a(constraint, (k_2) cmp);
    }
}
