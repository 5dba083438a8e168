/* Stand-in for Codename One's ui.plaf.LookAndFeel (never named in the code; UIManager.getLookAndFeel() returns
   it): plain preferred sizes computed from a component's text, font and padding. */
package com.codename1.ui.plaf;

import com.codename1.ui.TextArea;
import com.codename1.ui.Button;
import com.codename1.ui.Font;
import com.codename1.ui.geom.Dimension;

public class LookAndFeel {
    private final boolean backgroundImageDeterminesSize;

    LookAndFeel(boolean backgroundImageDeterminesSize) {
        this.backgroundImageDeterminesSize = backgroundImageDeterminesSize;
    }

    public boolean isBackgroundImageDetermineSize() {
        return backgroundImageDeterminesSize;
    }

    public Dimension getButtonPreferredSize(Button button) {
        return textSize(button.getText(), 1, button.getStyle());
    }

    public Dimension getTextAreaSize(TextArea area) {
        return textSize(area.getText(), Math.max(1, area.getActualRows()), area.getStyle());
    }

    private static Dimension textSize(String text, int rows, Style style) {
        Font font = style.getFont();
        int w = font.stringWidth(text == null ? "" : text);
        int h = font.getHeight() * rows;
        return style.padded(w, h);
    }
}
