/* Stand-in for Codename One's ui.ComboBox: a list showing its selected item;
   a tap opens the popup (a list in a dialog, both made by the overridable o() and a(ad)), where a
   choice selects the item, closes the popup and fires the action listeners. choose(index) picks
   an item directly. Its line in the plain rendering is "v <selected item>". */
package com.codename1.ui;

import com.codename1.ui.list.ListModel;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.list.DefaultListModel;


public class ComboBox<T> extends List<T> {
    private volatile Dialog popup;

    public ComboBox() {
        super(new DefaultListModel<T>());
    }

    public int getItemCount() {
        return model().getSize();
    }

    public ListModel<T> getModel() {
        return model();
    }

    public boolean isCommandList() {
        return commandList;
    }

    public boolean isSmoothScrolling() {
        return smoothScrolling;
    }

    public ListCellRenderer getRenderer() {
        return renderer();
    }

    public int getItemGap() {
        return itemGap;
    }

    public int getFixedSelection() {
        return fixedSelection;
    }

    public void setSelectedIndex(int index) {
        select(index);
    }

    /** setSelectedItem(item): selects the first item equal to it, if there is one. */
    public void setSelectedItem(Object item) {
        ListModel<T> mdl = model();
        for (int i = 0; i < mdl.getSize(); i++) {
            T it = mdl.getItemAt(i);
            if (it == null ? item == null : it.equals(item)) {
                select(i);
                return;
            }
        }
    }

    /** addItem(item): the model must be a DefaultListModel, as the default one is. */
    @SuppressWarnings("unchecked")
    public void addItem(Object item) {
        ((DefaultListModel<T>) model()).addItem((T) item);
    }

    /** setHint(text): shown while nothing is selected. */
    public void setHint(String text) {
        this.hint = text == null ? "" : text;
    }

    /** createPopupList(): a list over the same model, drawn by the same renderer. */
    protected List<T> createPopupList() {
        List<T> list = new List<T>(model());
        list.setRenderer(getRenderer());
        return list;
    }

    /** createPopupDialog(list): a dialog holding the list. */
    protected Dialog createPopupDialog(List<T> list) {
        Dialog dialog = new Dialog();
        dialog.setLayout(new com.codename1.ui.layouts.BorderLayout());
        dialog.addComponent((Object) "Center", list);
        return dialog;
    }

    /** showPopupDialog(): opens the popup; a choice in it closes it and fires this combo's action. */
    public void showPopupDialog() {
        List<T> list = createPopupList();
        final Dialog dialog = createPopupDialog(list);
        popup = dialog;
        list.addActionListener(new com.codename1.ui.events.ActionListener() {
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                if (popup == dialog) {
                    popup = null;
                }
                dialog.dispose();
                fireSelection();
                fireAction();
            }
        });
        dialog.showModeless();
    }

    @Override
    void onTap() {
        requestFocus();
        showPopupDialog();
    }

    @Override
    void render(java.util.List<String> out) {
        int i = model().getSelectedIndex();
        String shown = i >= 0 && i < model().getSize() ? itemText(i, model().getItemAt(i), true) : "(" + getHint() + ")";
        paintSafely();
        out.add("v " + shown);
    }
}
