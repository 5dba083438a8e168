/*
 * Seeds a device linked from an older app version whose first bundle download with PIN 1111 fails.
 * It then stores PIN 4321 and taps Retry, and that download reaches login and leaves the new
 * version and every bundle part stored.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * After an upgrade a linked device downloads the collective bundle again; a refused download
 * offers Retry, and a retry that succeeds ends start-up.
 */
public class BundleResyncTest {

    @Test
    public void olderAppVersionRedownloadsTheBundlesAfterARetryAndStoresTheNewVersion() throws Exception {
        server();
        freshDevice();
        linkedTo("27820000002", "1111");
        startApp();
        waitFor("Could not download the device data", "[ Retry ]");
        // The retry picks up the changed stored user without restarting the app.
        storedUser("27820000002", "4321");
        tap("Retry");
        atLogin();
        waitFor("> 27820000002");

        assertEquals("1.2.12", stored("APP_VERSION"));
        assertFalse(((List<?>) stored("FORMATTER_TEMPLATES")).isEmpty());
        assertEquals("Belvira Bank", ((Map<?, ?>) stored("INSTITUTE_DETAILS")).get("instituteName"));
        assertNotNull(stored("MENU_STRUCTURE_EN"));
        assertEquals("Done", ((Map<?, ?>) stored("MESSAGE_BUNDLE_EN")).get("mobile.done"));
    }
}
