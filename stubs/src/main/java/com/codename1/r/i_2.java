/* Stand-in for Codename One's ui.ComboBox (obfuscated name r.i_2): a list showing its selected item;
   a tap opens the popup (a list in a dialog, both made by the overridable o() and a(ad)), where a
   choice selects the item, closes the popup and fires the action listeners. choose(index) picks
   an item directly. Its line in the plain rendering is "v <selected item>". */
package com.codename1.r;

import com.codename1.r.f.ListModel;
import com.codename1.r.f.c;
import com.codename1.ui.list.DefaultListModel;

import java.util.List;

public class i_2<T> extends ad<T> {
    private volatile o popup;

    public i_2() {
        super(new DefaultListModel<T>());
    }

    /** getItemCount() */
    public int C() {
        return model().getSize();
    }

    /** getModel() */
    public ListModel<T> F() {
        return model();
    }

    /** isCommandList() */
    public boolean G() {
        return commandList;
    }

    /** isSmoothScrolling() */
    public boolean aV() {
        return smoothScrolling;
    }

    /** getRenderer() */
    public c bR() {
        return renderer();
    }

    /** getItemGap() */
    public int bT() {
        return itemGap;
    }

    /** getFixedSelection() */
    public int bV() {
        return fixedSelection;
    }

    /** setSelectedIndex(index) */
    public void a(int index) {
        select(index);
    }

    /** setSelectedItem(item): selects the first item equal to it, if there is one. */
    public void a(Object item) {
        ListModel<T> mdl = model();
        for (int i = 0; i < mdl.getSize(); i++) {
            T it = mdl.a(i);
            if (it == null ? item == null : it.equals(item)) {
                select(i);
                return;
            }
        }
    }

    /** addItem(item): the model must be a DefaultListModel, as the default one is. */
    @SuppressWarnings("unchecked")
    public void c(Object item) {
        ((DefaultListModel<T>) model()).a((T) item);
    }

    /** setHint(text): shown while nothing is selected. */
    public void b(String text) {
        this.hint = text == null ? "" : text;
    }

    /** createPopupList(): a list over the same model, drawn by the same renderer. */
    protected ad<T> o() {
        ad<T> list = new ad<T>(model());
        list.a(bR());
        return list;
    }

    /** createPopupDialog(list): a dialog holding the list. */
    protected o a(ad<T> list) {
        o dialog = new o();
        dialog.a(new com.codename1.r.e.a_2());
        dialog.a((Object) "Center", list);
        return dialog;
    }

    /** showPopupDialog(): opens the popup; a choice in it closes it and fires this combo's action. */
    public void u() {
        ad<T> list = o();
        final o dialog = a(list);
        popup = dialog;
        list.a(new com.codename1.r.b.b_2() {
            public void a(com.codename1.r.b.a_2 evt) {
                if (popup == dialog) {
                    popup = null;
                }
                dialog.cm();
                fireSelection();
                fireAction();
            }
        });
        dialog.cl();
    }

    @Override
    void onTap() {
        bg();
        u();
    }

    @Override
    void render(List<String> out) {
        int i = model().a();
        String shown = i >= 0 && i < model().getSize() ? itemText(i, model().a(i), true) : "(" + bI() + ")";
        paintSafely();
        out.add("v " + shown);
    }
}
