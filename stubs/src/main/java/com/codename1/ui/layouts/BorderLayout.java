/* Stand-in for Codename One's ui.layouts.BorderLayout under its real name: a thin bridge over the
   obfuscated r.e.a_2. */
package com.codename1.ui.layouts;

import com.codename1.r.e.a_2;

public class BorderLayout extends a_2 {
    public BorderLayout() {
    }

    public BorderLayout(int centerBehavior) {
        super(centerBehavior);
    }
}
