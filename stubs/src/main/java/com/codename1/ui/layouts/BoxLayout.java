/* Stand-in for Codename One's ui.layouts.BoxLayout under its real name: a thin bridge over the
   obfuscated r.e.b_2. */
package com.codename1.ui.layouts;

import com.codename1.r.e.b_2;

public class BoxLayout extends b_2 {
    public BoxLayout(int axis) {
        super(axis);
    }
}
