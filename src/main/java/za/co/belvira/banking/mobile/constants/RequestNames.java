/*
 * Decides whether a request name is one of a fixed set by exact, case-sensitive comparison.
 */
package za.co.belvira.banking.mobile.constants;

public class RequestNames {

    public static boolean isKnownRequest(String name) {
        // Each literal is on the left of equals, so a null name gives false instead of throwing,
        // and "preferences" is unknown while "Preferences" is known.
        return  "changePin".equals(name) ||
                "version".equals(name) ||
                "upgradeApp".equals(name) ||
                "updateDevice".equals(name) ||
                "createAccountRequest".equals(name) ||
                "printerSettings".equals(name) ||
                "Preferences".equals(name) ||
                "2dRequestCodeWithPolling".equals(name) ||
                "cardTest".equals(name);
    }
}
