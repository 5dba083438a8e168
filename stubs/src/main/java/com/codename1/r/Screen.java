/* Stand-in for the Codename One host's view of the screen: what the user sees on the current form
   or top dialog, and the component a tap, typing or a choice is aimed at. The launcher and the
   tests use it; the app does not. */
package com.codename1.r;

import java.util.ArrayList;
import java.util.List;

public final class Screen {

    private Screen() {
    }

    /** The plain rendering of what is on screen now (the top dialog, else the current form). */
    public static String text() {
        u form = p.c().B();
        return form == null ? "" : p.render(form);
    }

    /** Prints what is on screen again if its texts changed since it was last printed. */
    public static void repaint() {
        p.c().repaintCurrent();
    }

    /** Every component on screen, in the order they are rendered. */
    public static List<k_2> components() {
        List<k_2> all = new ArrayList<>();
        u form = p.c().B();
        if (form != null) {
            collect(form, all);
        }
        return all;
    }

    private static void collect(k_2 cmp, List<k_2> all) {
        all.add(cmp);
        if (cmp instanceof m) {
            m box = (m) cmp;
            for (int i = 0; i < box.bV(); i++) {
                collect(box.getComponentAt(i), all);
            }
        }
    }

    /** The first button on screen whose text as shown (trimmed) is the given one, else the first such label, or null. */
    public static ab find(String text) {
        ab label = null;
        for (k_2 cmp : components()) {
            if (cmp instanceof ab && text.equals(((ab) cmp).bT().trim())) {
                if (cmp instanceof d_2) {
                    return (ab) cmp;
                }
                label = label == null ? (ab) cmp : label;
            }
        }
        return label;
    }

    /** The n-th button on screen (from 1) that shows only an icon, or null. */
    public static d_2 icon(int n) {
        for (k_2 cmp : components()) {
            if (cmp instanceof d_2 && "[ (icon) ]".equals(((d_2) cmp).renderedText()) && --n == 0) {
                return (d_2) cmp;
            }
        }
        return null;
    }

    /** The text fields on screen, in order. */
    public static List<aq> fields() {
        List<aq> fields = new ArrayList<>();
        for (k_2 cmp : components()) {
            if (cmp instanceof aq) {
                fields.add((aq) cmp);
            }
        }
        return fields;
    }

    /** Chooses the item of the first list on screen whose text is the given one; false if none. */
    public static boolean choose(String text) {
        for (k_2 cmp : components()) {
            if (cmp instanceof ad) {
                @SuppressWarnings("unchecked")
                ad<Object> list = (ad<Object>) cmp;
                for (int i = 0; i < list.model.getSize(); i++) {
                    if (list.itemText(i, list.model.a(i), false).contains(text)) {
                        list.choose(i);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
