/* Stand-in for Codename One's ui.CheckBox (obfuscated name r.h_2): a button with a selected state
   that a tap toggles before the action listeners fire. */
package com.codename1.r;

public class h_2 extends d_2 {
    private volatile boolean selected;

    public h_2() {
    }

    /** isSelected() */
    public boolean C() {
        return selected;
    }

    /** setSelected(selected) */
    public void g(boolean selected) {
        this.selected = selected;
    }

    @Override
    void onTap() {
        selected = !selected;
        super.onTap();
    }

    @Override
    String renderedText() {
        return (selected ? "[x] " : "[ ] ") + bT();
    }
}
