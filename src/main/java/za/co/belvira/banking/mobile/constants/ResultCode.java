/*
 * Defines the success code and four numbered result codes as strings to compare response codes
 * against.
 */
package za.co.belvira.banking.mobile.constants;

public class ResultCode {
    public static String SUCCESS_CODE = "000";
    public static String CODE_001 = "001";
    public static String CODE_002 = "002";
    public static String CODE_003 = "003";
    public static String CODE_004 = "004";

}
