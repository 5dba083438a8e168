/* Stand-in for Codename One's ui.Button: a label that fires its action
   listeners when tapped and tells its focus listeners when it gains or loses the focus. */
package com.codename1.ui;

import com.codename1.ui.events.ActionListener;
import com.codename1.ui.events.FocusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Button extends Label {
    private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();
    private final List<FocusListener> focusListeners = new CopyOnWriteArrayList<>();
    private Image disabledIcon;
    private int gap = 2;

    public Button() {
    }

    public Button(String text) {
        super(text);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void addFocusListener(FocusListener listener) {
        focusListeners.add(listener);
    }

    /** getGap(): the space between icon and text. */
    public int getGap() {
        return gap;
    }

    public void setDisabledIcon(Image icon) {
        this.disabledIcon = icon;
    }

    @Override
    Image icon() {
        return isEnabled() || disabledIcon == null ? super.icon() : disabledIcon;
    }

    @Override
    void focusChanged(boolean gained) {
        super.focusChanged(gained);
        for (FocusListener l : focusListeners) {
            if (gained) {
                l.focusGained(this);
            } else {
                l.focusLost(this);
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
        String t = getText();
        if (t == null || t.trim().isEmpty()) {
            return icon() == null ? "" : "[ (icon) ]";
        }
        return "[ " + t + " ]";
    }
}
