/*
 * Checked exception for failures during startup.
 */
package za.co.belvira.banking.mobile.exception;

public class StartupException extends Exception {

    public StartupException() {
        super("Error during startup");
    }

    public StartupException(String message) {
        super(message);
    }

    /**
     * Only the cause's message is appended, not its class, so a cause with no message yields text
     * ending in " null".
     */
    public StartupException(String message, Throwable e) {
        super(message + " " + e.getMessage());
    }

}
