/*
 * Renders each community merchant in a list as a non-editable text area of three lines: name and
 * surname, mobile number, then account number, each under a translated label. One instance serves
 * every row. The list calls getListCellRendererComponent for each cell, which rewrites the text
 * and height of this same component before returning it.
 */
package za.co.belvira.banking.mobile.community.merchant;

import com.codename1.ui.Label;
import com.codename1.ui.List;
import com.codename1.ui.TextArea;
import com.codename1.ui.list.ListCellRenderer;
import com.codename1.ui.Component;
import za.co.belvira.banking.mobile.util.LanguageMessages;

public class CommunityMerchantItem extends TextArea implements ListCellRenderer<CommunityMerchant> {

    private final static String TAG = CommunityMerchantItem.class.getSimpleName();

    /**
     * These labels are looked up once, when the class is initialised, so they keep the language
     * that was active at that moment.
     */
    private final static String NAME_LABEL = LanguageMessages.translate("mobile.name");
    private final static String MOBILE_LABEL = LanguageMessages.translate("mobile.mobile");
    private final static String ACCOUNT_LABEL = LanguageMessages.translate("mobile.account");

    /**
     * Stays -1 until configure runs from the constructor, which sets it before any row is drawn.
     */
    private int rowHeight = -1;

    public CommunityMerchantItem() {
        init();
    }

    private void init() {
        this.configure();
    }

    private void showMerchant(CommunityMerchant entry) {
        String text;

        // A null name, surname, number or account appears as the text null.
        text = NAME_LABEL + ": " + entry.getName() + " " + entry.getSurname() + "\n"
                + MOBILE_LABEL + ": " + entry.getMobileNumber() + "\n"
                + ACCOUNT_LABEL + ": " + entry.getAccountNumber();
        setText(text);

        setPreferredH(this.rowHeight);
    }

    private void configure() {
        this.setUIID("MenuItem");
        this.setEditable(false);

        // row is three text lines high
        Label label = new Label("a");
        // Three times the preferred height of a one-character label. For example, 20 pixels per
        // line gives a row of 60.
        this.rowHeight = label.getPreferredH() * 3;
    }

    @Override
    public Component getListCellRendererComponent(List list, CommunityMerchant merchant, int index, boolean isSelected) {
        showMerchant(merchant);
        return this;
    }

    @Override
    public Component getListFocusComponent(List list) {
        // The same instance is returned as the focus component, so this opacity change lands on
        // the component that draws every row.
        getStyle().setOpacity(100);
        return this;
    }

}
