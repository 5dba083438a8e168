/* Stand-in for Codename One's ui.plaf.LookAndFeel (never named in the code; UIManager.b() returns
   it): plain preferred sizes computed from a component's text, font and padding. */
package com.codename1.r.g;

import com.codename1.r.ap;
import com.codename1.r.d_2;
import com.codename1.r.s;
import com.codename1.r.c.a_2;

public class LookAndFeel {
    private final boolean backgroundImageDeterminesSize;

    LookAndFeel(boolean backgroundImageDeterminesSize) {
        this.backgroundImageDeterminesSize = backgroundImageDeterminesSize;
    }

    /** isBackgroundImageDetermineSize() */
    public boolean H() {
        return backgroundImageDeterminesSize;
    }

    /** getButtonPreferredSize(button) */
    public a_2 a(d_2 button) {
        return textSize(button.bT(), 1, button.bb());
    }

    /** getTextAreaSize(area) */
    public a_2 b(ap area) {
        return textSize(area.r(), Math.max(1, area.E()), area.bb());
    }

    private static a_2 textSize(String text, int rows, g style) {
        s font = style.l();
        int w = font.a(text == null ? "" : text);
        int h = font.f() * rows;
        return style.padded(w, h);
    }
}
