package za.co.belvira.banking.mobile.cardpin;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.x;

import za.co.belvira.banking.mobile.api.MagneticStripReader;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.components.MagneticCardForm;
import za.co.belvira.banking.mobile.screens.FormScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.LanguageMessages;
import za.co.belvira.banking.mobile.util.StringUtils;
import za.co.belvira.common.card.format.CardNumberUtil;

/**
 * Form to confirm the card pin by entering it.
 *
 */
public class PinConfirmForm extends m {
    private aq pinField;
    private final MagneticCardForm parentScreen;
    private final String cardNumber;

    /**
     * The swipe data is kept as given, and only its masked form is ever displayed.
     */
    public PinConfirmForm(MagneticCardForm parentScreen, String cardRaw) {
        super();

        this.parentScreen = parentScreen;
        this.cardNumber = cardRaw;

        a_("androidForm");

        a(new com.codename1.r.e.b_2(2));

        buildLayout();
    }

    private void buildLayout() {
        // Card icon and number text field
        a(buildCardRow());

        // Pin icon and pin text field
        a(buildPinRow());

        // Done button
        a(buildDoneButton());
    }

    private m buildCardRow() {
        // Scaled icon for left side of text field
        x cardIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "cardIcon.png");
        x scaledCardIcon = ImageUtil.scaleToScreenHeight(cardIcon, 0.05f);

        d_2 cardLabel = new d_2();
        cardLabel.a_("androidForm");
        cardLabel.e(scaledCardIcon);

        // Card number text field

        aq cardNoTextField = new aq(formatCardNumber(cardNumber));
        cardNoTextField.a_("Field");
        cardNoTextField.h("Name");

        // Container
        m row = new m();
        com.codename1.r.e.a_2 rowLayout = new com.codename1.r.e.a_2();

        row.a(rowLayout);

        row.a((Object) "Center", (k_2) cardNoTextField);
        row.a((Object) "West", (k_2) cardLabel);
        row.a_("CustomTextField");

        // The row layout uses the same setting as the PIN row so that the two rows align.
        rowLayout.a(2);

        // The card number is for display only and cannot be edited.
        cardNoTextField.v(false);

        // Vertical margin
        row.bb().b(20, 0, 0, 0);

        return row;
    }

    private m buildPinRow() {
        x pinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        x scaledPinIcon = ImageUtil.scaleToScreenHeight(pinIcon, 0.05f);

        d_2 pinLabel = new d_2();
        pinLabel.a_("androidForm");
        pinLabel.e(scaledPinIcon);

        // PIN text field

        pinField = new aq();
        pinField.a_("androidFormLeft");

        // Password and numeric input constraint
        pinField.e(65538);

        pinField.h("PIN");
        pinField.u(4);

        // Container
        m row = new m();
        com.codename1.r.e.a_2 rowLayout = new com.codename1.r.e.a_2();

        row.a(rowLayout);

        row.a((Object) "Center", (k_2) pinField);
        row.a((Object) "West", (k_2) pinLabel);
        row.a_("CustomTextField");

        rowLayout.a(2);

        row.bb().b(20, 0, 0, 0);

        return row;
    }

    private d_2 buildDoneButton() {
        d_2 button = new d_2(LanguageMessages.translate("mobile.done"));
        button.a_("SubmitButton");

        int color1 = Settings.INSTANCE.getInteger("COLOUR_1");
        button.O().a(color1);

        button.O().b(20, 0, 0, 0);

        // A non-empty PIN is sent to the parent screen as a one-element array, and the field is
        // then cleared.
        button.a(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 ae) {
                if (isPinEntered()) {
                    parentScreen.pinEntered(new String[]{pinField.r()});

                    pinField.b("");
                } else {
                    DialogUtil.showError(LanguageMessages.translate("mobile.pinEmpty"));
                }
            }
        });

        return button;
    }

    /**
     * Check if pin was entered.
     *
     */
    private boolean isPinEntered() {
        // A null text counts as not entered, just like an empty one.
        return !(pinField.r() == null || pinField.r().length() == 0);
    }

    private String formatCardNumber(String cardRaw) {
        String[] tokens = StringUtils.split(cardRaw, MagneticStripReader.getCardDataSeparator());
        String cardNumberStr;

        // The card number is the second token of the split swipe data; when that token has no
        // value segment, an error text is shown instead.
        if (!CardNumberUtil.hasValueSegment(tokens[1])) {
            cardNumberStr = LanguageMessages.translate("mobile.invalidCardFormat");
        } else {
            cardNumberStr = CardNumberUtil.maskValue(tokens[1]);
        }

        return cardNumberStr;
    }
}
