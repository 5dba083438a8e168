/* Stand-in for Codename One's ui.Label: text and icon. Its line in the plain
   rendering is its text. */
package com.codename1.ui;

import com.codename1.ui.geom.Dimension;

import java.util.List;

public class Label extends Component {
    private volatile String text = "";
    private volatile Image icon;
    private long tickerDelay;
    private boolean tickerRightToLeft;

    public Label() {
    }

    public Label(String text) {
        this.text = text == null ? "" : text;
    }

    public Label(Image icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
    }

    Image icon() {
        return icon;
    }

    /**
     * This stub only records the delay and direction and sets the flag that toString reports; no
     * text scrolls, unlike Codename One, where the label's text starts moving across it.
     */
    public void startTicker(long delay, boolean rightToLeft) {
        this.tickerDelay = delay;
        this.tickerRightToLeft = rightToLeft;
        this.ticking = true;
    }

    @Override
    protected Dimension calcPreferredSize() {
        com.codename1.ui.plaf.Style st = getStyle();
        int w = st.getFont().stringWidth(text);
        int h = text.isEmpty() ? 0 : st.getFont().getHeight();
        Image ic = icon();
        if (ic != null) {
            w += ic.getWidth();
            h = Math.max(h, ic.getHeight());
        }
        return st.padded(w, h);
    }

    /** The text as the plain rendering shows it. */
    String renderedText() {
        return text;
    }

    @Override
    void render(List<String> out) {
        super.render(out);
        String t = renderedText();
        if (t != null && !t.trim().isEmpty()) {
            out.add(t);
        }
    }

    @Override
    public String toString() {
        return super.toString() + "[\"" + text + "\"" + (ticking ? ", ticker " + tickerDelay + "ms" + (tickerRightToLeft ? " rtl" : "") : "") + "]";
    }

    private int textPosition;

    public void setTextPosition(int value) {
        this.textPosition = value;
    }
}
