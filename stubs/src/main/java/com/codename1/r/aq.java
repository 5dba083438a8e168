/* Stand-in for Codename One's ui.TextField (obfuscated name r.aq): a one-line text area whose text
   changes tell the data-changed listeners. The input entry point type(..) is the user typing. Its
   line in the plain rendering is "> text" (one '*' a character with the password constraint), or
   "> (hint)" while empty. */
package com.codename1.r;

import com.codename1.r.b.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class aq extends ap {
    private final List<d> dataListeners = new CopyOnWriteArrayList<>();
    private int constraint;

    public aq() {
        super(1, 20);
    }

    public aq(String text) {
        super(text, 1, 20);
    }

    /** setConstraint(constraint) */
    @Override
    public void e(int constraint) {
        this.constraint = constraint;
    }

    /** addDataChangedListener(listener) */
    public void a(d listener) {
        dataListeners.add(listener);
    }

    /** addDataChangeListener(listener) */
    public void b(d listener) {
        dataListeners.add(listener);
    }

    /** setText(text): a changed text tells the data-changed listeners. */
    @Override
    public void b(String text) {
        String before = r();
        super.b(text);
        String after = r();
        if (!after.equals(before)) {
            int type = after.length() > before.length() ? 1 : after.length() < before.length() ? 2 : 0;
            for (d l : dataListeners) {
                l.a(type, after.length());
            }
        }
    }

    /**
     * Input entry point: the user types this text into the field (replacing what was there) and
     * ends editing; delivered on the event-dispatch thread. The field's maximum size, when set,
     * cuts the text as the keyboard would.
     */
    public void type(final String text) {
        p.c().a(new Runnable() {
            public void run() {
                if (!by() || !isEditable()) {
                    return;
                }
                bg();
                String t = text == null ? "" : text;
                int max = maxSize();
                if (max > 0 && t.length() > max) {
                    t = t.substring(0, max);
                }
                b(t);
            }
        });
    }

    @Override
    String renderedText() {
        String t = (constraint & 65536) != 0 ? "*".repeat(r().length()) : r();
        return t.isEmpty() ? "> (" + bI() + ")" : "> " + t;
    }
}
