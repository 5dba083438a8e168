package za.co.belvira.banking.mobile.ui.components;

/**
 * A custom input form for numeric input.
 */
public class NumericField extends AlphanumericInputForm {

    /**
     * Constructs a field with no initial value.
     */
    public NumericField() {
        this(null);
    }

    /**
     * Constructs a field with the given value.
     *
     * @param value the value passed to the base input form
     */
    public NumericField(String value) {
        super(value, "numeric.png");
    }

    public NumericField(String value, String imagePath) {
        super(value, imagePath);
    }

    @Override
    protected int getConstraint() {
        // numeric input constraint
        return 2;
    }
}
