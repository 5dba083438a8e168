/* Stand-in for Codename One's ui.List (obfuscated name r.ad): a model of items, a renderer and
   selection and action listeners. The input entry point choose(index) is the user picking an item.
   In the plain rendering each item is one line, the renderer's texts for it ("* " marks the
   selected item). */
package com.codename1.r;

import com.codename1.r.b.b_2;
import com.codename1.r.f.ListModel;
import com.codename1.r.f.c;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ad<T> extends k_2 {
    volatile ListModel<T> model;
    private volatile c renderer;
    private final List<b_2> actionListeners = new CopyOnWriteArrayList<>();
    private final List<b_2> selectionListeners = new CopyOnWriteArrayList<>();
    boolean commandList;
    boolean smoothScrolling;
    boolean ignoreFocusWhenUnfocused;
    int fixedSelection;
    int itemGap;

    public ad() {
        this(new com.codename1.ui.list.DefaultListModel<T>());
    }

    public ad(ListModel<T> model) {
        this.model = model;
    }

    /** setModel(model) */
    public void a(ListModel<T> model) {
        this.model = model;
    }

    ListModel<T> model() {
        return model;
    }

    /** setRenderer(renderer) */
    public void a(c renderer) {
        this.renderer = renderer;
    }

    c renderer() {
        return renderer;
    }

    /** addActionListener(listener) */
    public void a(b_2 listener) {
        actionListeners.add(listener);
    }

    /** addSelectionListener(listener) */
    public void c(b_2 listener) {
        selectionListeners.add(listener);
    }

    /** getSelectedIndex() */
    public int D() {
        return model.a();
    }

    /** getSelectedItem() */
    public T E() {
        int i = model.a();
        return i >= 0 && i < model.getSize() ? model.a(i) : null;
    }

    /** setCommandList(commandList) */
    public void d(boolean commandList) {
        this.commandList = commandList;
    }

    /** setIgnoreFocusComponentWhenUnfocused(ignore) */
    public void i(boolean ignore) {
        this.ignoreFocusWhenUnfocused = ignore;
    }

    /** setSmoothScrolling(smooth) */
    public void m(boolean smooth) {
        this.smoothScrolling = smooth;
    }

    /** setItemGap(gap) */
    public void x(int gap) {
        this.itemGap = gap;
    }

    /** setFixedSelection(mode) */
    public void y(int mode) {
        this.fixedSelection = mode;
    }

    /**
     * Input entry point: the user picks the item at this index; delivered on the event-dispatch
     * thread. The selection changes, then the selection and action listeners fire.
     */
    public void choose(final int index) {
        p.c().a(new Runnable() {
            public void run() {
                if (!by() || index < 0 || index >= model.getSize()) {
                    return;
                }
                bg();
                select(index);
                fireSelection();
                fire(actionListeners, ad.this);
            }
        });
    }

    void select(int index) {
        model.b(index);
    }

    void fireSelection() {
        fire(selectionListeners, this);
    }

    void fireAction() {
        fire(actionListeners, this);
    }

    @Override
    void onTap() {
        super.onTap();
        fireAction();
    }

    /** The renderer's texts for one item, or the item itself without a renderer. */
    @SuppressWarnings("unchecked")
    String itemText(int index, T item, boolean selected) {
        c r = renderer;
        if (r == null) {
            return String.valueOf(item);
        }
        k_2 cell;
        try {
            cell = r.a(this, item, index, selected);
        } catch (RuntimeException e) {
            System.err.println("renderer of " + this + " failed on item " + index + ": " + e);
            return String.valueOf(item);
        }
        if (cell == null) {
            return String.valueOf(item);
        }
        List<String> lines = new ArrayList<>();
        cell.render(lines);
        return String.join(" ", lines);
    }

    @Override
    void render(List<String> out) {
        super.render(out);
        int selected = model.a();
        for (int i = 0; i < model.getSize(); i++) {
            out.add((i == selected ? "* " : "- ") + itemText(i, model.a(i), i == selected));
        }
    }

    @Override
    protected com.codename1.r.c.a_2 g() {
        com.codename1.r.g.g st = bb();
        int w = 0;
        int h = 0;
        for (int i = 0; i < model.getSize(); i++) {
            String t = String.valueOf(model.a(i));
            w = Math.max(w, st.l().a(t));
            h += st.l().f() + itemGap;
        }
        return st.padded(w, h);
    }
}
