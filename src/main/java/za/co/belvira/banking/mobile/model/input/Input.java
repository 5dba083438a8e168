package za.co.belvira.banking.mobile.model.input;

/**
 *
 * Describes the elements that are found in actions' inputs array, such as field, dialog and select inputs.
 *
 */
public interface Input {
}
