/* Stand-in for Codename One's ui.geom.Dimension under its real name: a thin bridge over the
   obfuscated r.c.a_2. */
package com.codename1.ui.geom;

import com.codename1.r.c.a_2;

public class Dimension extends a_2 {
    public Dimension() {
    }

    public Dimension(int width, int height) {
        super(width, height);
    }
}
