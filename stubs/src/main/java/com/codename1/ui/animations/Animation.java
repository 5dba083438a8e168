/* Stand-in for Codename One's ui.animations.Animation. */
package com.codename1.ui.animations;

import com.codename1.ui.Graphics;

public interface Animation {
    /** animate(): true when the animation changed and wants a repaint. */
    boolean animate();

    void paint(Graphics g);
}
