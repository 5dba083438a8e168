/* Stand-in for Codename One's ui.list.ListCellRenderer. */
package com.codename1.ui.list;

import com.codename1.ui.List;
import com.codename1.ui.Component;

public interface ListCellRenderer<T> {
    Component getListCellRendererComponent(List list, T value, int index, boolean isSelected);

    Component getListFocusComponent(List list);
}
