/* Stand-in for Codename One's ui.Button (obfuscated name r.d_2): a label that fires its action
   listeners when tapped and tells its focus listeners when it gains or loses the focus. */
package com.codename1.r;

import com.codename1.r.b.b_2;
import com.codename1.r.b.e;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class d_2 extends ab {
    private final List<b_2> actionListeners = new CopyOnWriteArrayList<>();
    private final List<e> focusListeners = new CopyOnWriteArrayList<>();
    private x disabledIcon;
    private int gap = 2;

    public d_2() {
    }

    public d_2(String text) {
        super(text);
    }

    /** addActionListener(listener) */
    public void a(b_2 listener) {
        actionListeners.add(listener);
    }

    /** addFocusListener(listener) */
    public void a(e listener) {
        focusListeners.add(listener);
    }

    /** getGap(): the space between icon and text. */
    public int bX() {
        return gap;
    }

    /** setDisabledIcon(icon) */
    public void d(x icon) {
        this.disabledIcon = icon;
    }

    @Override
    x icon() {
        return by() || disabledIcon == null ? super.icon() : disabledIcon;
    }

    @Override
    void focusChanged(boolean gained) {
        super.focusChanged(gained);
        for (e l : focusListeners) {
            if (gained) {
                l.a(this);
            } else {
                l.b(this);
            }
        }
    }

    @Override
    void onTap() {
        super.onTap();
        fire(actionListeners, this);
    }

    @Override
    String renderedText() {
        String t = bT();
        if (t == null || t.trim().isEmpty()) {
            return icon() == null ? "" : "[ (icon) ]";
        }
        return "[ " + t + " ]";
    }
}
