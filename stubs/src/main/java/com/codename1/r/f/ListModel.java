/* Stand-in for Codename One's ui.list.ListModel (never named in the code; the model type of List
   and ComboBox). */
package com.codename1.r.f;

public interface ListModel<T> {
    /** getSelectedIndex() */
    int a();

    /** getItemAt(index) */
    T a(int index);

    /** setSelectedIndex(index) */
    void b(int index);

    /** getSize(): the number of items (needed to render and count the items). */
    int getSize();
}
