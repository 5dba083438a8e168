/* Stand-in for Codename One's ui.animations.Animation (obfuscated name r.a.a_2). */
package com.codename1.r.a;

import com.codename1.r.v;

public interface a_2 {
    /** animate(): true when the animation changed and wants a repaint. */
    boolean f();

    /** paint(graphics) */
    void a(v g);
}
