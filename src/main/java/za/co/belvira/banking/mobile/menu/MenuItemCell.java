package za.co.belvira.banking.mobile.menu;

import com.codename1.g.b_2;
import com.codename1.r.ab;
import com.codename1.r.ad;
import com.codename1.r.f.c;
import com.codename1.r.k_2;
import za.co.belvira.banking.mobile.MobileApp;

/**
 * List cell renderer showing each page's summary text as a single row.
 */
public class MenuItemCell extends ab implements c<b_2> {

    private final static String TAG = MenuItemCell.class.getSimpleName();

    public MenuItemCell() {
        init();
    }

    private void init() {
        this.configure();
    }

    private void setSummaryText(String summary) {
        this.b(summary);
        // Row height comes from the timeout setting divided by 12; for example, 600 seconds gives
        // 50.
        this.j(MobileApp.getTimeoutSeconds() / 12);
    }

    private void configure() {
        this.a_("MenuItem");
    }

    @Override
    public k_2 a(ad list, b_2 page, int index, boolean isSelected) {
        setSummaryText(page.a());
        return this;
    }

    @Override
    public k_2 a(ad list) {
        bb().h(100);
        return this;
    }

}
