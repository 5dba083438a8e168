/* Stand-in for Codename One's ui.list.ListCellRenderer (obfuscated name r.f.c). */
package com.codename1.r.f;

import com.codename1.r.ad;
import com.codename1.r.k_2;

public interface c<T> {
    /** getListCellRendererComponent(list, value, index, selected) */
    k_2 a(ad list, T value, int index, boolean isSelected);

    /** getListFocusComponent(list) */
    k_2 a(ad list);
}
