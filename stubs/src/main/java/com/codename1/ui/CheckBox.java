/* Stand-in for Codename One's ui.CheckBox: a button with a selected state
   that a tap toggles before the action listeners fire. */
package com.codename1.ui;

public class CheckBox extends Button {
    private volatile boolean selected;

    public CheckBox() {
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    void onTap() {
        selected = !selected;
        super.onTap();
    }

    @Override
    String renderedText() {
        return (selected ? "[x] " : "[ ] ") + getText();
    }
}
