/* Stand-in for Codename One's ui.list.DefaultListModel: a list of items with a selected index. */
package com.codename1.ui.list;


import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultListModel<T> implements ListModel<T> {
    private final List<T> items = new CopyOnWriteArrayList<>();
    private volatile int selectedIndex;

    public DefaultListModel() {
    }

    public DefaultListModel(List<T> items) {
        for (T item : items) {
            this.items.add(item);
        }
    }

    public void addItem(T item) {
        items.add(item);
    }

    /** getItemAt(index): null outside the list. */
    public T getItemAt(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        // Codename One also notifies selection listeners; none are kept here.
        this.selectedIndex = index;
    }

    public int getSize() {
        return items.size();
    }
}
