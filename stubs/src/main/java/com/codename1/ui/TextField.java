/* Stand-in for Codename One's ui.TextField: a one-line text area whose text
   changes tell the data-changed listeners. The input entry point type(..) is the user typing. Its
   line in the plain rendering is "> text" (one '*' a character with the password constraint), or
   "> (hint)" while empty. */
package com.codename1.ui;

import com.codename1.ui.events.DataChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TextField extends TextArea {
    private final List<DataChangedListener> dataListeners = new CopyOnWriteArrayList<>();
    private int constraint;

    public TextField() {
        super(1, 20);
    }

    public TextField(String text) {
        super(text, 1, 20);
    }

    public void setConstraint(int constraint) {
        this.constraint = constraint;
    }

    public void addDataChangedListener(DataChangedListener listener) {
        dataListeners.add(listener);
    }

    public void addDataChangeListener(DataChangedListener listener) {
        dataListeners.add(listener);
    }

    /** setText(text): a changed text tells the data-changed listeners. */
    @Override
    public void setText(String text) {
        String before = getText();
        super.setText(text);
        String after = getText();
        if (!after.equals(before)) {
            int type = after.length() > before.length() ? 1 : after.length() < before.length() ? 2 : 0;
            for (DataChangedListener l : dataListeners) {
                l.dataChanged(type, after.length());
            }
        }
    }

    /**
     * Input entry point: the user types this text into the field (replacing what was there) and
     * ends editing; delivered on the event-dispatch thread. The field's maximum size, when set,
     * cuts the text as the keyboard would.
     */
    public void type(final String text) {
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                if (!isEnabled() || !isEditable()) {
                    return;
                }
                requestFocus();
                String t = text == null ? "" : text;
                int max = maxSize();
                if (max > 0 && t.length() > max) {
                    t = t.substring(0, max);
                }
                setText(t);
            }
        });
    }

    @Override
    String renderedText() {
        String t = (constraint & 65536) != 0 ? "*".repeat(getText().length()) : getText();
        return t.isEmpty() ? "> (" + getHint() + ")" : "> " + t;
    }
}
