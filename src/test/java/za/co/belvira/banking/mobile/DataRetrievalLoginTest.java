package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

/**
 * Data retrieval outside a link or registration: a stored BUNDLE_PACKAGE state retrieves the bundle (a refused
 * first try is retried), then logs in.
 */
public class DataRetrievalLoginTest {

    @Test
    public void bundleIsStoredAndTheFlowEndsOnTheLoginScreen() throws Exception {
        server();
        freshDevice();
        stored("APP_VERSION", "1.2.12");
        stored("STATE", "BundlePackage");
        // This stored PIN differs from the server's 4321, so the first bundle request is refused
        // and the Retry dialog shows.
        storedUser("27820000002", "1111");
        stored("SEND_URL", "bank/customer/transaction");
        startApp();
        waitFor("Could not download the device data", "[ Retry ]");
        // The stored PIN is put right before Retry, so the second try succeeds.
        storedUser("27820000002", "4321");
        tap("Retry");

        waitFor("Device data downloaded successfully");
        assertEquals("Belvira Township",
                ((Map<?, ?>) ((Map<?, ?>) stored("INSTITUTE_DETAILS")).get("closedCommunity")).get("name"));
        assertTrue(((Map<?, ?>) stored("MENU_STRUCTURE_EN")).containsKey("menus"));
        assertEquals("en", stored("ACTIVE_LANGUAGE"));
        tap("Done");
        waitFor("Login", "> 27820000002", "(PIN)", "[ Login ]");
        // The stored state is still BundlePackage after the bundle is stored and login shows.
        assertEquals("BundlePackage", stored("STATE"));
        // the first try's wait for a result has ended too
        waitUntil(LIMIT_MS, () -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().endsWith(".DataRetrievalState") && frame.getMethodName().equals("refresh")));
    }
}
