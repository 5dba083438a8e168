/* Stand-in for the Codename One host's view of the screen: what the user sees on the current form
   or top dialog, and the component a tap, typing or a choice is aimed at. The launcher and the
   tests use it; the app does not. */
package com.codename1.ui;

import java.util.ArrayList;
import java.util.List;

public final class Screen {

    private Screen() {
    }

    /** The plain rendering of what is on screen now (the top dialog, else the current form). */
    public static String text() {
        Form form = Display.getInstance().getCurrent();
        return form == null ? "" : Display.render(form);
    }

    /** Prints what is on screen again if its texts changed since it was last printed. */
    public static void repaint() {
        Display.getInstance().repaintCurrent();
    }

    /** Every component on screen, in the order they are rendered. */
    public static List<Component> components() {
        List<Component> all = new ArrayList<>();
        Form form = Display.getInstance().getCurrent();
        if (form != null) {
            collect(form, all);
        }
        return all;
    }

    private static void collect(Component cmp, List<Component> all) {
        all.add(cmp);
        if (cmp instanceof Container) {
            Container box = (Container) cmp;
            for (int i = 0; i < box.getComponentCount(); i++) {
                collect(box.getComponentAt(i), all);
            }
        }
    }

    /** The first button on screen whose text as shown (trimmed) is the given one, else the first such label, or null. */
    public static Label find(String text) {
        Label label = null;
        for (Component cmp : components()) {
            if (cmp instanceof Label && text.equals(((Label) cmp).getText().trim())) {
                if (cmp instanceof Button) {
                    return (Label) cmp;
                }
                label = label == null ? (Label) cmp : label;
            }
        }
        return label;
    }

    /** The n-th button on screen (from 1) that shows only an icon, or null. */
    public static Button icon(int n) {
        for (Component cmp : components()) {
            if (cmp instanceof Button && "[ (icon) ]".equals(((Button) cmp).renderedText()) && --n == 0) {
                return (Button) cmp;
            }
        }
        return null;
    }

    /** The text fields on screen, in order. */
    public static List<TextField> fields() {
        List<TextField> fields = new ArrayList<>();
        for (Component cmp : components()) {
            if (cmp instanceof TextField) {
                fields.add((TextField) cmp);
            }
        }
        return fields;
    }

    /** Chooses the item of the first list on screen whose text is the given one; false if none. */
    public static boolean choose(String text) {
        for (Component cmp : components()) {
            if (cmp instanceof com.codename1.ui.List) {
                @SuppressWarnings("unchecked")
                com.codename1.ui.List<Object> list = (com.codename1.ui.List<Object>) cmp;
                for (int i = 0; i < list.model.getSize(); i++) {
                    if (list.itemText(i, list.model.getItemAt(i), false).contains(text)) {
                        list.choose(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
