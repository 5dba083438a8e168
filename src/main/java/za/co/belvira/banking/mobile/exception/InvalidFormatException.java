/*
 * Checked exception for badly formatted data. The two-argument form joins the message and the
 * cause's toString with a space, for example "bad amount java.lang.NumberFormatException: x".
 */
package za.co.belvira.banking.mobile.exception;

public class InvalidFormatException extends Exception  {

    public InvalidFormatException() {
        super("Invalid Format Exception");
    }

    public InvalidFormatException(String message, Throwable t) {
        super(message + " " + t);
    }

}
