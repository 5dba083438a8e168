/*
 * Checked exception for failures while processing a bundle, with either a fixed default message or
 * a caller-supplied one.
 */
package za.co.belvira.banking.mobile.exception;

public class BundleProcessException extends Exception {

    public BundleProcessException() {
        super("Bundle Process Exception");
    }

    public BundleProcessException(String message) {
        super(message);
    }

}
