/*
 * Starts the app on a fresh device against the local server and checks what the first run stored
 * once the landing screen shows. The version text appears on the splash screen first. The stored
 * values then cover the version, the send URL, the English bundle, both account-type lists, the
 * print default and an absent STATE.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** A first run shows the splash screen, loads the default language, its bundle, the account types and the image list, and lands. */
public class StartupTest {

    @Test
    public void firstRunEndsOnTheLandingScreenWithTheBundlesStored() throws Exception {
        server();
        freshDevice();
        startApp();
        waitFor("1.2.12");
        waitFor("Existing customer", "New customer");

        assertEquals("1.2.12", stored("APP_VERSION"));
        assertEquals("bank/transaction", stored("SEND_URL"));
        assertEquals("Existing customer", ((Map<?, ?>) stored("MESSAGE_BUNDLE_EN")).get("mobile.existingCustomer"));
        List<?> register = (List<?>) stored("REGISTER_ACCOUNT_MAP");
        List<?> create = (List<?>) stored("CREATE_ACCOUNT_MAP");
        // The register list holds two entries; the second one's type text is checked in each list.
        assertEquals(2, register.size());
        assertEquals("Transaction Account", type(register.get(1)));
        assertEquals("Cheque Account", type(create.get(1)));
        assertEquals(Boolean.FALSE, stored("PRINT_ENABLED"));
        assertTrue(stored("STATE") == null);
    }

    /**
     * Each entry is a map whose accountType map holds the display text under text.
     */
    private static Object type(Object account) {
        return ((Map<?, ?>) ((Map<?, ?>) account).get("accountType")).get("text");
    }
}
