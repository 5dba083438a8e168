/*
 * Builds a vertical form that shows the swiped card's masked number and collects the current PIN,
 * a new PIN and its confirmation. The constructor stores the parent screen and raw card data, then
 * adds the rows top to bottom. The three PIN fields are created by the row builders and read later
 * by the validator and the submit listener. On submit, a null result from validateInput sends the
 * three PINs to the parent's pinEntered in the order current, new, confirm and clears the fields;
 * any other result is shown in an error dialog.
 */
package za.co.belvira.banking.mobile.cardpin;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Image;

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
public class CardPinForm extends Container {
    /**
     * Assigned in buildPinRow, not the constructor; read by validateInput and the submit listener.
     */
    private TextField pinField;
    private TextField newPinField;
    private TextField confirmPinField;
    /**
     * Receives the entered PINs through pinEntered once validation passes.
     */
    private final MagneticCardForm parentScreen;
    /**
     * Raw strip data, split on the reader's separator to get the card number shown in the first
     * row.
     */
    private final String cardRaw;

    public CardPinForm(MagneticCardForm parentScreen, String cardRaw) {
        super();

        this.parentScreen = parentScreen;
        this.cardRaw = cardRaw;

        setUIID("androidForm");

        setLayout(new com.codename1.ui.layouts.BoxLayout(2));

        // Runs after both fields are assigned, because the card row formats cardRaw.
        buildLayout();
    }

    /**
     * Rows are added in the order they appear on screen.
     */
    private void buildLayout() {
        // Card icon and number text field
        addComponent(buildCardRow());

        // Pin icon and pin text field
        addComponent(buildPinRow());

        // Pin icon and pin text field for new pin
        addComponent(buildNewPinRow());

        // Pin icon and pin text field to confirm new pin
        addComponent(buildConfirmPinRow());

        // Submit button
        addComponent(buildSubmitButton());
    }

    /**
     * Read-only row with the card icon on the left and the masked card number in the centre.
     */
    private Container buildCardRow() {
        // Scaled icon for left side of text field
        Image cardIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "cardIcon.png");
        // Every row scales its icon by the same 0.05 factor against the screen, so the icons match
        // in size.
        Image scaledCardIcon = ImageUtil.scaleToScreenHeight(cardIcon, 0.05f);

        // The Button only carries the icon; no listener is attached to it.
        Button cardLabel = new Button();
        cardLabel.setUIID("androidForm");
        cardLabel.setIcon(scaledCardIcon);

        // Card number text field

        TextField cardNoTextField = new TextField(formatCardNumber(cardRaw));
        cardNoTextField.setUIID("Field");
        cardNoTextField.setHint("Name");

        // Container
        Container row = new Container();
        com.codename1.ui.layouts.BorderLayout rowLayout = new com.codename1.ui.layouts.BorderLayout();

        row.setLayout(rowLayout);

        row.addComponent("Center", cardNoTextField);
        row.addComponent("West", cardLabel);
        row.setUIID("CustomTextField");

        rowLayout.setCenterBehavior(2);

        // Disabled so the shown card number is display-only and cannot be edited.
        cardNoTextField.setEnabled(false);

        // Vertical margin
        row.getStyle().setPadding(20, 0, 0, 0);

        return row;
    }

    /**
     * Creates and assigns pinField, which validation and submit depend on.
     */
    private Container buildPinRow() {
        Image pinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        Image scaledPinIcon = ImageUtil.scaleToScreenHeight(pinIcon, 0.05f);

        Button pinLabel = new Button();
        pinLabel.setUIID("androidForm");
        pinLabel.setIcon(scaledPinIcon);

        // PIN text field

        pinField = new TextField();
        pinField.setUIID("androidFormLeft");

        // Password and numeric input constraint
        pinField.setConstraint(65538);

        pinField.setHint("PIN");
        // Input is capped at four characters.
        pinField.setMaxSize(4);

        // Container
        Container row = new Container();
        com.codename1.ui.layouts.BorderLayout rowLayout = new com.codename1.ui.layouts.BorderLayout();

        row.setLayout(rowLayout);

        row.addComponent("Center", pinField);
        row.addComponent("West", pinLabel);
        row.setUIID("CustomTextField");

        rowLayout.setCenterBehavior(2);

        row.getStyle().setPadding(20, 0, 0, 0);

        return row;
    }

    /**
     * Same layout as the PIN row; only the field it assigns and its translated hint differ.
     */
    private Container buildNewPinRow() {
        Image newPinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        Image scaledNewPinIcon = ImageUtil.scaleToScreenHeight(newPinIcon, 0.05f);

        Button newPinLabel = new Button();
        newPinLabel.setUIID("androidForm");
        newPinLabel.setIcon(scaledNewPinIcon);

        // New PIN text field
        newPinField = new TextField();
        newPinField.setUIID("androidFormLeft");
        newPinField.setConstraint(65538);
        newPinField.setHint(LanguageMessages.translate("mobile.newPin"));
        newPinField.setMaxSize(4);

        // Container
        Container row = new Container();
        com.codename1.ui.layouts.BorderLayout rowLayout = new com.codename1.ui.layouts.BorderLayout();

        row.setLayout(rowLayout);

        row.addComponent("Center", newPinField);
        row.addComponent("West", newPinLabel);
        row.setUIID("CustomTextField");

        rowLayout.setCenterBehavior(2);

        row.getStyle().setPadding(20, 0, 0, 0);

        return row;
    }

    /**
     * Same layout again; it assigns confirmPinField with the translated confirm hint.
     */
    private Container buildConfirmPinRow() {
        Image confirmPinIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "pin.png");
        Image scaledConfirmPinIcon = ImageUtil.scaleToScreenHeight(confirmPinIcon, 0.05f);

        Button confirmPinLabel = new Button();
        confirmPinLabel.setUIID("androidForm");
        confirmPinLabel.setIcon(scaledConfirmPinIcon);

        // Confirm PIN text field
        confirmPinField = new TextField();
        confirmPinField.setUIID("androidFormLeft");
        confirmPinField.setConstraint(65538);
        confirmPinField.setHint(LanguageMessages.translate("mobile.confirmPin"));
        confirmPinField.setMaxSize(4);

        // Container
        Container row = new Container();
        com.codename1.ui.layouts.BorderLayout rowLayout = new com.codename1.ui.layouts.BorderLayout();

        row.setLayout(rowLayout);

        row.addComponent("Center", confirmPinField);
        row.addComponent("West", confirmPinLabel);
        row.setUIID("CustomTextField");

        rowLayout.setCenterBehavior(2);

        row.getStyle().setPadding(20, 0, 0, 0);

        return row;
    }

    /**
     * Builds the submit button, coloured from the COLOUR_1 setting; its listener is the only path
     * that sends PINs to the parent screen.
     */
    private Button buildSubmitButton() {
        Button submitButton = new Button(LanguageMessages.translate("mobile.submit"));
        submitButton.setUIID("SubmitButton");

        int color1 = Settings.INSTANCE.getInteger("COLOUR_1");
        submitButton.getAllStyles().setBgColor(color1);

        submitButton.getAllStyles().setPadding(20, 0, 0, 0);

        submitButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                // A null result means every check passed.
                String errorMessage = validateInput();

                if (errorMessage == null) {
                    // The texts are copied into the array before the fields are cleared, so the
                    // parent receives the values that were entered.
                    parentScreen.pinEntered(new String[]{pinField.getText(), newPinField.getText(), confirmPinField.getText()});

                    // Clear the pin fields after submitting
                    pinField.setText("");

                    newPinField.setText("");
                    confirmPinField.setText("");
                } else {
                    // On error the fields keep their contents so the user can correct them.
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
        // At most one entry is stored under "var". The branches test the current, new and confirm
        // PIN in that order and stop at the first empty one. That field's translated name is
        // substituted into the varIsEmpty message. For example, with current "1234" and both other
        // fields empty, only the new PIN is named.
        Map<String, Object> params = new HashMap<>();

        if (pinField.getText() == null || pinField.getText().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.PIN"));
        } else if (newPinField.getText() == null || newPinField.getText().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.newPin"));
        } else if (confirmPinField.getText() == null || confirmPinField.getText().length() == 0) {
            params.put("var", LanguageMessages.translate("mobile.confirmPin"));
        }

        if (params.size() != 0) {
            return StringUtils.substituteVariables(LanguageMessages.translate("mobile.varIsEmpty"), params);
        } else if (pinField.getText().equals(newPinField.getText())) {
            return LanguageMessages.translate("mobile.oldPinNewPinSame");
        } else if (!newPinField.getText().equals(confirmPinField.getText())) {
            return LanguageMessages.translate("mobile.newPinNoMatch");
        }

        return null;
    }

    /**
     * Index 1 of the split is read as the card number, so the data must yield at least two tokens.
     * When CardNumberUtil finds no value segment, the translated invalid-format text is shown
     * instead of a masked number.
     */
    private String formatCardNumber(String cardRaw) {
        String[] tokens = StringUtils.split(cardRaw, MagneticStripReader.getCardDataSeparator());
        String cardNumberStr;

        if (!CardNumberUtil.hasValueSegment(tokens[1])) {
            cardNumberStr = LanguageMessages.translate("mobile.invalidCardFormat");
        } else {
            cardNumberStr = CardNumberUtil.maskValue(tokens[1]);
        }

        return cardNumberStr;
    }
}
