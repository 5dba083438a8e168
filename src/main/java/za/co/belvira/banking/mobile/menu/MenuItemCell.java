/*
 * Renders device contacts in a list using one reusable label styled as "MenuItem". On every render
 * call it resets the label's text to the contact's display name and its preferred height, then
 * returns the same label.
 */
package za.co.belvira.banking.mobile.menu;

import com.codename1.contacts.Contact;
import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.Component;
import za.co.belvira.banking.mobile.MobileApp;

/**
 * List cell renderer showing each contact's display name as a single row.
 */
public class MenuItemCell extends Label implements ListCellRenderer<Contact> {

    private final static String TAG = MenuItemCell.class.getSimpleName();

    public MenuItemCell() {
        init();
    }

    private void init() {
        this.configure();
    }

    private void showDisplayName(String displayName) {
        this.setText(displayName);
        // Each row is one twelfth of the display height. With a 1280-pixel display that is 106
        // pixels after integer division.
        this.setPreferredH(MobileApp.getDisplayHeight() / 12);
    }

    private void configure() {
        this.setUIID("MenuItem");
    }

    @Override
    public Component getListCellRendererComponent(List list, Contact contact, int index, boolean isSelected) {
        showDisplayName(contact.getDisplayName());
        return this;
    }

    @Override
    public Component getListFocusComponent(List list) {
        // The same label is returned as the focus component, so the opacity set here applies to
        // the shared instance used for every row.
        getStyle().setOpacity(100);
        return this;
    }

}
