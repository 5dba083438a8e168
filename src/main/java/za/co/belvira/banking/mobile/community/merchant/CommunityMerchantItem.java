package za.co.belvira.banking.mobile.community.merchant;

import com.codename1.r.ab;
import com.codename1.r.ad;
import com.codename1.r.ap;
import com.codename1.r.f.c;
import com.codename1.r.k_2;
import za.co.belvira.banking.mobile.util.LanguageMessages;

/**
 * List cell renderer that draws a merchant as three lines: name with surname, mobile number,
 * account number.
 */
public class CommunityMerchantItem extends ap implements c<CommunityMerchant> {

    private final static String TAG = CommunityMerchantItem.class.getSimpleName();

    /**
     * Labels are translated once, when the class loads, so a language bundle set later does not
     * change them.
     */
    private final static String NAME_LABEL = LanguageMessages.translate("mobile.name");
    private final static String MOBILE_LABEL = LanguageMessages.translate("mobile.mobile");
    private final static String ACCOUNT_LABEL = LanguageMessages.translate("mobile.account");

    /**
     * Stays -1 until configure measures a text line.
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

        // A null field shows as the text "null".
        text = NAME_LABEL + ": " + entry.getName() + " " + entry.getSurname() + "\n"
                + MOBILE_LABEL + ": " + entry.getMobileNumber() + "\n"
                + ACCOUNT_LABEL + ": " + entry.getAccountNumber();
        b(text);

        // Applies the three-line height measured in configure.
        j(this.rowHeight);
    }

    private void configure() {
        this.a_("MenuItem");
        this.c(false);

        // row is three text lines high
        ab label = new ab("a");
        // Measuring a one-character label gives the height of one text line; tripling it fits the
        // three lines built in showMerchant.
        this.rowHeight = label.ag() * 3;
    }

    @Override
    public k_2 a(ad list, CommunityMerchant merchant, int index, boolean isSelected) {
        showMerchant(merchant);
        return this;
    }

    @Override
    public k_2 a(ad list) {
        bb().h(100);
        return this;
    }

}
