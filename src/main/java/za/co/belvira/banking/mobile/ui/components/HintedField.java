package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Button;
import com.codename1.ui.geom.Dimension;

import za.co.belvira.banking.mobile.api.Currency;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;

/**
 * A custom input form with a currency symbol prefix.
 */
public class HintedField extends AlphanumericInputForm {

    /**
     * Constructs a field with no initial value.
     */
    public HintedField() {
        this(null);
    }

    /**
     * Constructs a field with the given value.
     *
     * @param value the value passed to the base input form
     */
    public HintedField(String value) {
        super(value);
    }

    @Override
    protected Button createInputField() {
        // The prefix is a square label showing the currency symbol, five pixels less than the
        // "androidForm" style height; it takes no focus.
        final String curr = Currency.getCurrencySymbol();
        final int size = ScreenLayout.getStyleHeight("androidForm") - 5;
        Button prefixLabel = new Button(curr) {
            @Override
            protected Dimension calcPreferredSize() {
                return new Dimension(size, size);
            }
        };

        prefixLabel.setUIID("androidForm");
        prefixLabel.setEnabled(false);
        prefixLabel.getAllStyles().setBgTransparency(4);
        prefixLabel.getAllStyles().setPadding(0, 0, 0, 0);
        prefixLabel.getAllStyles().setMargin(0, 0, 0, 0);

        return prefixLabel;
    }

    @Override
    protected int getConstraint() {
        // decimal input when the institute has cents, numeric input otherwise
        return (Currency.hasCents() ? 5 : 2);
    }
}
