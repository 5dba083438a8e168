package za.co.belvira.banking.mobile.ui.components;

/**
 * A custom input form for decimal input.
 */
public class DecimalField extends AlphanumericInputForm {

    /**
     * Constructs a field with no initial value.
     */
    public DecimalField() {
        this(null);
    }

    /**
     * Constructs a field with the given value.
     *
     * @param value the value passed to the base input form
     */
    public DecimalField(String value) {
        super(value, "decimal.png");
    }

    @Override
    protected int getConstraint() {
        // decimal input constraint
        return 5;
    }
}
