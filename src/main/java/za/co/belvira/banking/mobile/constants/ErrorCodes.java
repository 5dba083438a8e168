/*
 * Defines the string codes for a successful and a pending result.
 */
package za.co.belvira.banking.mobile.constants;

public class ErrorCodes {
    public static String SUCCESS_CODE = "000";
    public static String PENDING_CODE = "010";
}
