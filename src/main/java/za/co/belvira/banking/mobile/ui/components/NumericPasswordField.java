package za.co.belvira.banking.mobile.ui.components;

/**
 * A custom input form for numeric password input.
 */
public class NumericPasswordField extends AlphanumericInputForm {

    /**
     * Constructs a field with no initial value.
     */
    public NumericPasswordField() {
        this(null);
    }

    /**
     * Constructs a field with the given value.
     *
     * @param value the value passed to the base input form
     */
    public NumericPasswordField(String value) {
        super(value, "pin.png");
    }

    public NumericPasswordField(String value, String imagePath) {
        super(value, imagePath);
    }

    @Override
    protected int getConstraint() {
        // numeric and password input constraints combined
        return 65538;
    }
}
