/*
 * Renders contact entries in a list as single label rows with the "MenuItem" UIID. It reuses one
 * label for every row, resetting its text and height on each render call.
 */
package za.co.belvira.banking.mobile.contact;

import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.Component;
import za.co.belvira.banking.mobile.MobileApp;

/**
 * List cell renderer showing an entry as "name code".
 */
public class ProfileCell extends Label implements ListCellRenderer<ContactEntry> {

    private final static String TAG = ProfileCell.class.getSimpleName();

    public ProfileCell() {
        init();
    }

    private void init() {
        this.configure();
    }

    private void showFullName(String name) {
        this.setText(name);
        // Row height is one twelfth of the display height, for example 160 pixels on a 1920-pixel
        // display. Integer division drops any remainder.
        this.setPreferredH(MobileApp.getDisplayHeight() / 12);
    }

    private void configure() {
        this.setUIID("MenuItem");
    }

    @Override
    public Component getListCellRendererComponent(List list, ContactEntry entry, int index, boolean isSelected) {
        // A null name or code shows as the text null.
        showFullName(entry.getName() + " " + entry.getCode());
        return this;
    }

    @Override
    public Component getListFocusComponent(List list) {
        // The focus component is the same shared label, so the opacity applies to the instance
        // used for every row.
        getStyle().setOpacity(100);
        return this;
    }

}
