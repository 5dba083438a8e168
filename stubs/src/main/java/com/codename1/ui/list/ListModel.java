/* Stand-in for Codename One's ui.list.ListModel (never named in the code; the model type of List
   and ComboBox). */
package com.codename1.ui.list;

public interface ListModel<T> {
    int getSelectedIndex();

    T getItemAt(int index);

    void setSelectedIndex(int index);

    /** getSize(): the number of items (needed to render and count the items). */
    int getSize();
}
