/*
 * Walks the onboarding of a new user in one app run, in test-name order, with each test starting
 * where the last one ended. The landing screen's back button asks before exiting, and its buttons
 * open registration and linking. Linking refuses a missing or wrong PIN and then stores the user,
 * number and send URL. The first PIN change needs the right SMS PIN and leads into data retrieval,
 * whose stored bundle is checked before login.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.ui.Display;

import za.co.belvira.bankserver.BankServer;

/**
 * Onboarding in one app run, as a new user walks it: landing, link an account, first PIN
 * change, data retrieval, then the claim query (27820000004 has no claims, so it ends on login).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OnboardingLinkTest {

    /**
     * The full number with its country code; the screens get it without the leading "27", since
     * they already show +27.
     */
    private static final String MSISDN = "27820000004";
    private static BankServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = server();
        freshDevice();
        startApp();
        waitFor("Existing customer", "New customer");
        // The setup waits for the app's startup to finish before the first test acts.
        waitForStartup();
    }

    @Test
    public void a_landingBackAsksToExitAndTheButtonsOpenRegistrationAndLink() {
        waitFor("Existing customer", "New customer");
        back();
        waitFor("Exit", "Are you sure?");
        tap("Cancel");
        // Cancel in the exit dialog keeps the app running.
        assertFalse(Display.isExited());

        tap("New customer");
        waitFor("First name");
        back();
        tap("Existing customer");
        waitFor("Link", "(Mobile Number)", "(PIN)");
    }

    @Test
    public void b_linkNeedsAPinRejectsAWrongOneAndLinksWithTheRightOne() {
        // Only the number is typed and the PIN is left empty, which gives the first error.
        type(1, MSISDN.substring(2));
        tap("Link");
        waitFor("Please enter your mobile number and PIN");
        tap("Done");

        type(2, "1111");
        tap("Link");
        waitFor("Your account could not be linked");
        tap("Done");
        waitFor("(Mobile Number)", "(PIN)", "[ Link ]");

        // The number is typed again so the successful link does not depend on what the field kept.
        type(1, MSISDN.substring(2));
        type(2, "2468");
        tap("Link");
        waitFor("Your account has been linked");
        tap("Done");
        // A successful link goes straight to the first PIN change, which asks for the SMS PIN.
        waitFor("Change PIN", "(SMS PIN)", "(New PIN)", "(Confirm PIN)");
        assertEquals(MSISDN, stored("MSISDN"));
        assertEquals("2468", user().get("PIN"));
        assertEquals(MSISDN, user().get("CHANNEL_DEVICE"));
        assertEquals("bank/customer/transaction", stored("SEND_URL"));
        // The stored state is ChangePin, the step the app is now in.
        assertEquals("ChangePin", stored("STATE"));
        assertEquals("Belvira Market", community());
    }

    @Test
    public void c_changePinRejectsAWrongSmsPinAndChangesItOnTheServerWithTheRightOne() {
        // 9999 is a wrong SMS PIN, so the server PIN must stay 2468.
        type(1, "9999");
        type(2, "8642");
        type(3, "8642");
        tap("Submit");
        waitFor("Your PIN could not be changed");
        assertEquals("2468", server.getPin(MSISDN));
        tap("Done");
        // The new PIN fields keep their masked values after the error, so only the SMS PIN is
        // typed again.
        waitFor("Change PIN", "> ****", "[ Submit ]");

        type(1, "1357");
        tap("Submit");
        // The accepted PIN change moves straight into data retrieval.
        waitFor("Device data downloaded successfully");
        assertEquals("8642", server.getPin(MSISDN));
        assertEquals("8642", user().get("PIN"));
    }

    @Test
    public void d_dataRetrievalStoresTheBundleAndMovesOnToTheClaimQuery() {
        assertEquals("Belvira Bank", ((Map<?, ?>) stored("INSTITUTE_DETAILS")).get("instituteName"));
        assertEquals("Belvira Market", community());
        assertTrue(stored("MENU_STRUCTURE_EN") instanceof Map);
        assertTrue(stored("FORMATTER_TEMPLATES") != null);
        tap("Done");
        waitFor("Login", "> " + MSISDN, "(PIN)");
        // The stored steps include the claim query, and the state ends on Login because this
        // number has no claims.
        assertTrue(((List<?>) stored("STATE_STEPS")).contains("ClaimQuery"));
        assertEquals("Login", stored("STATE"));
    }

    /**
     * Reads the community name nested in the stored institute details; if either map is missing,
     * the cast or lookup fails the test.
     */
    private static Object community() {
        return ((Map<?, ?>) ((Map<?, ?>) stored("INSTITUTE_DETAILS")).get("closedCommunity")).get("name");
    }

    private static Map<?, ?> user() {
        return (Map<?, ?>) stored("USER");
    }
}
