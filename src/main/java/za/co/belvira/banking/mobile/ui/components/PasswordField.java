package za.co.belvira.banking.mobile.ui.components;

/**
 * A custom input form for password input.
 */
public class PasswordField extends AlphanumericInputForm {

    /**
     * Constructs a field with no initial value.
     */
    public PasswordField() {
        this(null);
    }

    /**
     * Constructs a field with the given value.
     *
     * @param value the value passed to the base input form
     */
    public PasswordField(String value) {
        super(value, "pin.png");
    }

    @Override
    protected int getConstraint() {
        // password input constraint
        return 65536;
    }
}
