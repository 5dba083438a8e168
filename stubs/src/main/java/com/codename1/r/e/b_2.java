/* Stand-in for Codename One's ui.layouts.BoxLayout (obfuscated name r.e.b_2): axis 1 lays the
   children out left to right, axis 2 top to bottom. */
package com.codename1.r.e;

import com.codename1.r.m;

public class b_2 extends f {
    private final int axis;

    public b_2(int axis) {
        this.axis = axis;
    }

    @Override
    public com.codename1.r.c.a_2 b(m parent) {
        return stack(parent, axis == 1);
    }

    @Override
    public String toString() {
        return "BoxLayout(axis=" + axis + ")";
    }
}
