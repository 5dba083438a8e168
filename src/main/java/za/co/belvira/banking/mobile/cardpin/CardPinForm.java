package za.co.belvira.banking.mobile.cardpin;

import com.codename1.r.aq;
import com.codename1.r.d_2;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.x;

import java.util.HashMap;
import java.util.Map;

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
 * Form to change a card pin.
 *
 */
public class CardPinForm extends m {
    private aq pinField;
    private aq newPinField;
    private aq confirmPinField;
    private final MagneticCardForm parentScreen;
    private final String cardNumber;

    /**
     * The raw swipe data is kept as given and only its masked card number is ever displayed; the
     * whole form is built here, so the PIN fields exist before any submit.
     */
    public CardPinForm(MagneticCardForm parentScreen, String cardRaw) {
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

        // Pin icon and pin text field for new pin
        a(buildNewPinRow());

        // Pin icon and pin text field to confirm new pin
        a(buildConfirmPinRow());

        // Submit button
        a(buildSubmitButton());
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

        // The row layout gets the same setting in every row so that the card and PIN rows line up.
        rowLayout.a(2);

        // The card number is shown for reference only and cannot be edited.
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
        // The value 4 is applied identically to each PIN field.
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

    private m buildNewPinRow() {
        x newPinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        x scaledNewPinIcon = ImageUtil.scaleToScreenHeight(newPinIcon, 0.05f);

        d_2 newPinLabel = new d_2();
        newPinLabel.a_("androidForm");
        newPinLabel.e(scaledNewPinIcon);

        // New PIN text field
        newPinField = new aq();
        newPinField.a_("androidFormLeft");
        newPinField.e(65538);
        newPinField.h(LanguageMessages.translate("mobile.newPin"));
        newPinField.u(4);

        // Container
        m row = new m();
        com.codename1.r.e.a_2 rowLayout = new com.codename1.r.e.a_2();

        row.a(rowLayout);

        row.a((Object) "Center", (k_2) newPinField);
        row.a((Object) "West", (k_2) newPinLabel);
        row.a_("CustomTextField");

        rowLayout.a(2);

        row.bb().b(20, 0, 0, 0);

        return row;
    }

    private m buildConfirmPinRow() {
        x confirmPinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        x scaledConfirmPinIcon = ImageUtil.scaleToScreenHeight(confirmPinIcon, 0.05f);

        d_2 confirmPinLabel = new d_2();
        confirmPinLabel.a_("androidForm");
        confirmPinLabel.e(scaledConfirmPinIcon);

        // Confirm PIN text field
        confirmPinField = new aq();
        confirmPinField.a_("androidFormLeft");
        confirmPinField.e(65538);
        confirmPinField.h(LanguageMessages.translate("mobile.confirmPin"));
        confirmPinField.u(4);

        // Container
        m row = new m();
        com.codename1.r.e.a_2 rowLayout = new com.codename1.r.e.a_2();

        row.a(rowLayout);

        row.a((Object) "Center", (k_2) confirmPinField);
        row.a((Object) "West", (k_2) confirmPinLabel);
        row.a_("CustomTextField");

        rowLayout.a(2);

        row.bb().b(20, 0, 0, 0);

        return row;
    }

    private d_2 buildSubmitButton() {
        d_2 submitButton = new d_2(LanguageMessages.translate("mobile.submit"));
        submitButton.a_("SubmitButton");

        int color1 = Settings.INSTANCE.getInteger("COLOUR_1");
        submitButton.O().a(color1);

        submitButton.O().b(20, 0, 0, 0);

        // On success, the entered values go to the parent screen in a fixed order: current, new,
        // confirm.
        submitButton.a(new com.codename1.r.b.b_2() {
            @Override
            public void a(com.codename1.r.b.a_2 evt) {
                String errorMessage = validateInput();

                if (errorMessage == null) {
                    // The array order is part of the contract with the parent screen, so
                    // reordering it would swap the current and new PIN.
                    parentScreen.pinEntered(new String[]{pinField.r(), newPinField.r(), confirmPinField.r()});

                    // Clear the pin fields after submitting
                    pinField.b("");

                    newPinField.b("");
                    confirmPinField.b("");
                } else {
                    DialogUtil.showError(errorMessage);
                }
            }
        });

        return submitButton;
    }

    /**
     * Validates the form input, returning an error message or null when valid.
     *
     */
    private String validateInput() {
        // This holds at most one entry, and it names the first empty field in form order.
        Map<String, Object> params = new HashMap<>();

        // A null or empty text counts as empty, and only the first empty field is reported.
        if (pinField.r() == null || pinField.r().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.PIN"));
        } else if (newPinField.r() == null || newPinField.r().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.newPin"));
        } else if (confirmPinField.r() == null || confirmPinField.r().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.confirmPin"));
        }

        // The comparisons below run only when all three fields are non-empty, so calling equals on
        // them cannot hit a null.
        if (params.size() != 0) {
            return StringUtils.substituteVariables(LanguageMessages.translate("mobile.varIsEmpty"), params);
        } else if (pinField.r().equals(newPinField.r())) {
            return LanguageMessages.translate("mobile.oldPinNewPinSame");
        } else if (!newPinField.r().equals(confirmPinField.r())) {
            return LanguageMessages.translate("mobile.newPinNoMatch");
        }

        return null;
    }

    private String formatCardNumber(String cardRaw) {
        // The swipe data is split on the reader's separator, and the card number is taken from the
        // second token.
        String[] tokens = StringUtils.split(cardRaw, MagneticStripReader.getCardDataSeparator());
        String cardNumberStr;

        // If the second token lacks the expected value segment, a translated error text is shown
        // in place of a number.
        if (!CardNumberUtil.hasValueSegment(tokens[1])) {
            cardNumberStr = LanguageMessages.translate("mobile.invalidCardFormat");
        } else {
            cardNumberStr = CardNumberUtil.maskValue(tokens[1]);
        }

        return cardNumberStr;
    }
}
