package za.co.belvira.banking.mobile.contact;

import com.codename1.r.ab;
import com.codename1.r.ad;
import com.codename1.r.f.c;
import com.codename1.r.k_2;
import za.co.belvira.banking.mobile.MobileApp;

/**
 * List cell renderer showing a contact as "name surname".
 */
public class ProfileCell extends ab implements c<ContactEntry> {

    private final static String TAG = ProfileCell.class.getSimpleName();

    public ProfileCell() {
        init();
    }

    private void init() {
        this.configure();
    }

    private void showFullName(String name) {
        this.b(name);
        // Row height is the timeout setting divided by 12, the same as MenuItemCell; for example,
        // 600 gives 50.
        this.j(MobileApp.getTimeoutSeconds() / 12);
    }

    private void configure() {
        this.a_("MenuItem");
    }

    @Override
    public k_2 a(ad list, ContactEntry entry, int index, boolean isSelected) {
        showFullName(entry.getName() + " " + entry.getSurname());
        return this;
    }

    @Override
    public k_2 a(ad list) {
        bb().h(100);
        return this;
    }

}
