/* Stand-in for Codename One's ui.Label (obfuscated name r.ab): text and icon. Its line in the plain
   rendering is its text. */
package com.codename1.r;

import com.codename1.r.c.a_2;

import java.util.List;

public class ab extends k_2 {
    private volatile String text = "";
    private volatile x icon;
    private long tickerDelay;
    private boolean tickerRightToLeft;

    public ab() {
    }

    public ab(String text) {
        this.text = text == null ? "" : text;
    }

    public ab(x icon) {
        this.icon = icon;
    }

    /** setText(text) */
    public void b(String text) {
        this.text = text == null ? "" : text;
    }

    /** getText() */
    public String bT() {
        return text;
    }

    /** setIcon(icon) */
    public void e(x icon) {
        this.icon = icon;
    }

    x icon() {
        return icon;
    }

    /** startTicker(delay, rightToLeft) */
    public void a(long delay, boolean rightToLeft) {
        this.tickerDelay = delay;
        this.tickerRightToLeft = rightToLeft;
        this.ticking = true;
    }

    @Override
    protected a_2 g() {
        com.codename1.r.g.g st = bb();
        int w = st.l().a(text);
        int h = text.isEmpty() ? 0 : st.l().f();
        x ic = icon();
        if (ic != null) {
            w += ic.j();
            h = Math.max(h, ic.k());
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
}
