/* Stand-in for Codename One's ui.List: a model of items, a renderer and
   selection and action listeners. The input entry point choose(index) is the user picking an item.
   In the plain rendering each item is one line, the renderer's texts for it ("* " marks the
   selected item). */
package com.codename1.ui;

import com.codename1.ui.events.ActionListener;
import com.codename1.ui.list.ListModel;
import com.codename1.ui.list.ListCellRenderer;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class List<T> extends Component {
    volatile ListModel<T> model;
    private volatile ListCellRenderer renderer;
    private final java.util.List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();
    private final java.util.List<ActionListener> selectionListeners = new CopyOnWriteArrayList<>();
    boolean commandList;
    boolean smoothScrolling;
    boolean ignoreFocusWhenUnfocused;
    int fixedSelection;
    int itemGap;

    public List() {
        this(new com.codename1.ui.list.DefaultListModel<T>());
    }

    public List(ListModel<T> model) {
        this.model = model;
    }

    public void setModel(ListModel<T> model) {
        this.model = model;
    }

    ListModel<T> model() {
        return model;
    }

    public void setRenderer(ListCellRenderer renderer) {
        this.renderer = renderer;
    }

    ListCellRenderer renderer() {
        return renderer;
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.add(listener);
    }

    public void addSelectionListener(ActionListener listener) {
        selectionListeners.add(listener);
    }

    public int getSelectedIndex() {
        return model.getSelectedIndex();
    }

    public T getSelectedItem() {
        int i = model.getSelectedIndex();
        return i >= 0 && i < model.getSize() ? model.getItemAt(i) : null;
    }

    public void setCommandList(boolean commandList) {
        this.commandList = commandList;
    }

    public void setIgnoreFocusComponentWhenUnfocused(boolean ignore) {
        this.ignoreFocusWhenUnfocused = ignore;
    }

    /**
     * Only stored in this stub and read nowhere here; nothing scrolls, unlike Codename One, where
     * this turns animated scrolling on or off.
     */
    public void setSmoothScrolling(boolean smooth) {
        this.smoothScrolling = smooth;
    }

    public void setItemGap(int gap) {
        this.itemGap = gap;
    }

    /**
     * Only stored in this stub; the plain rendering lists every item the same way whatever the
     * mode, unlike Codename One, where the mode keeps the selection at a fixed spot as items move.
     */
    public void setFixedSelection(int mode) {
        this.fixedSelection = mode;
    }

    /**
     * Input entry point: the user picks the item at this index; delivered on the event-dispatch
     * thread. The selection changes, then the selection and action listeners fire.
     */
    public void choose(final int index) {
        Display.getInstance().callSerially(new Runnable() {
            public void run() {
                if (!isEnabled() || index < 0 || index >= model.getSize()) {
                    return;
                }
                requestFocus();
                select(index);
                fireSelection();
                fire(actionListeners, List.this);
            }
        });
    }

    void select(int index) {
        model.setSelectedIndex(index);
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
        ListCellRenderer r = renderer;
        if (r == null) {
            return String.valueOf(item);
        }
        Component cell;
        // This stub catches a failing renderer and falls back to the item's String.valueOf text,
        // where Codename One lets the exception propagate.
        try {
            cell = r.getListCellRendererComponent(this, item, index, selected);
        } catch (RuntimeException e) {
            System.err.println("renderer of " + this + " failed on item " + index + ": " + e);
            return String.valueOf(item);
        }
        if (cell == null) {
            return String.valueOf(item);
        }
        java.util.List<String> lines = new ArrayList<>();
        cell.render(lines);
        return String.join(" ", lines);
    }

    @Override
    void render(java.util.List<String> out) {
        super.render(out);
        int selected = model.getSelectedIndex();
        for (int i = 0; i < model.getSize(); i++) {
            out.add((i == selected ? "* " : "- ") + itemText(i, model.getItemAt(i), i == selected));
        }
    }

    /**
     * Sizes the list from each item's String.valueOf text in the style's font, ignoring the
     * renderer, unlike Codename One, which measures the renderer's cell components.
     */
    @Override
    protected com.codename1.ui.geom.Dimension calcPreferredSize() {
        com.codename1.ui.plaf.Style st = getStyle();
        int w = 0;
        int h = 0;
        for (int i = 0; i < model.getSize(); i++) {
            String t = String.valueOf(model.getItemAt(i));
            w = Math.max(w, st.getFont().stringWidth(t));
            h += st.getFont().getHeight() + itemGap;
        }
        return st.padded(w, h);
    }
}
