package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.d_2;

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
    protected d_2 createInputField() {
        // The prefix is a square label showing the currency symbol, five pixels less than the
        // "androidForm" style height; it takes no focus.
        final String curr = Currency.getCurrencySymbol();
        final int size = ScreenLayout.getStyleHeight("androidForm") - 5;
        d_2 prefixLabel = new d_2(curr) {
            @Override
            protected com.codename1.r.c.a_2 g() {
                return new com.codename1.r.c.a_2(size, size);
            }
        };

        prefixLabel.a_("androidForm");
        prefixLabel.v(false);
        prefixLabel.O().b(4);
        prefixLabel.O().b(0, 0, 0, 0);
        prefixLabel.O().a(0, 0, 0, 0);

        return prefixLabel;
    }

    @Override
    protected int getConstraint() {
        // decimal input when available, numeric input otherwise
        return (Currency.isInstituteAvailable() ? 5 : 2);
    }
}
