/*
 * Builds a vertical form that shows the swiped card's masked number above a single PIN field and a
 * done button. The constructor stores the parent screen and raw card data before building the
 * rows, because the card row formats cardRaw. Pressing done checks only that the PIN field is
 * non-empty. A PIN that passes goes to the parent's pinEntered as a one-element array and the
 * field is then cleared; an empty field shows the translated pinEmpty error.
 */
package za.co.belvira.banking.mobile.cardpin;

import com.codename1.ui.TextField;
import com.codename1.ui.Button;
import com.codename1.ui.Container;
import com.codename1.ui.Image;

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
public class PinConfirmForm extends Container {
    /**
     * Assigned in buildPinRow and read by the done listener; holds at most four characters.
     */
    private TextField pinField;
    /**
     * Receives the entered PIN through pinEntered.
     */
    private final MagneticCardForm parentScreen;
    private final String cardRaw;

    public PinConfirmForm(MagneticCardForm parentScreen, String cardRaw) {
        super();

        this.parentScreen = parentScreen;
        this.cardRaw = cardRaw;

        setUIID("androidForm");

        setLayout(new com.codename1.ui.layouts.BoxLayout(2));

        buildLayout();
    }

    private void buildLayout() {
        // Card icon and number text field
        addComponent(buildCardRow());

        // Pin icon and pin text field
        addComponent(buildPinRow());

        // Done button
        addComponent(buildDoneButton());
    }

    /**
     * Read-only row with the card icon and the masked number; the field is disabled so it cannot
     * be edited.
     */
    private Container buildCardRow() {
        // Scaled icon for left side of text field
        Image cardIcon = ScreenLayout.loadOrDefaultImage(FormScreen.class, "cardIcon.png");
        Image scaledCardIcon = ImageUtil.scaleToScreenHeight(cardIcon, 0.05f);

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

        cardNoTextField.setEnabled(false);

        // Vertical margin
        row.getStyle().setPadding(20, 0, 0, 0);

        return row;
    }

    /**
     * Assigns pinField, which the done button's listener depends on.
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
     * Builds the done button, coloured from the COLOUR_1 setting.
     */
    private Button buildDoneButton() {
        Button button = new Button(LanguageMessages.translate("mobile.done"));
        button.setUIID("SubmitButton");

        int color1 = Settings.INSTANCE.getInteger("COLOUR_1");
        button.getAllStyles().setBgColor(color1);

        button.getAllStyles().setPadding(20, 0, 0, 0);

        button.addActionListener(new com.codename1.ui.events.ActionListener() {
            @Override
            public void actionPerformed(com.codename1.ui.events.ActionEvent ae) {
                if (isPinEntered()) {
                    // The text is copied into the array before the field is cleared on the next
                    // step.
                    parentScreen.pinEntered(new String[]{pinField.getText()});

                    pinField.setText("");
                } else {
                    // The field is left unchanged so the user can type a PIN and try again.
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
        // False for both a null and an empty text; any other content counts as entered, whatever
        // its length.
        return !(pinField.getText() == null || pinField.getText().length() == 0);
    }

    /**
     * Index 1 of the split is read as the card number, so the data must yield at least two tokens.
     * Without a value segment, the translated invalid-format text replaces the masked number.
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
