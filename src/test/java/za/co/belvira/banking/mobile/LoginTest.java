/*
 * Covers login and PIN reset on a device that is already linked, in one app run. The tests run in
 * name order and each leaves the login screen for the next. Test a refuses a wrong PIN and b an
 * empty one, c resets the PIN with the SMS PIN and checks the new PIN on both the server and the
 * stored USER, and d logs in with that new PIN.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import za.co.belvira.bankserver.BankServer;

/** Login and reset PIN on a device linked to 27820000004 (PIN 2468, SMS PIN 1357); one app run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LoginTest {

    /**
     * Kept so test c can read the PIN the server holds.
     */
    private static BankServer bank;

    @BeforeClass
    public static void linkedDevice() throws Exception {
        bank = server();
        freshDevice();
        // The link is stored before the app starts, so the app opens on login instead of the
        // landing screen.
        linkedTo("27820000004", "2468");
        startApp();
        atLogin();
    }

    @Test
    public void a_wrongPinIsRefused() {
        type(2, "1111");
        tap("Login");
        waitFor("The PIN is incorrect");
        tap("Done");
        waitFor("Form: LoginScreen", "[ Login ]");
    }

    @Test
    public void b_emptyPinIsRefused() {
        // Clears the "1111" that test a left in the PIN field.
        type(2, "");
        tap("Login");
        waitFor("Please enter your mobile number and PIN");
        tap("Done");
        waitFor("Form: LoginScreen", "[ Login ]");
    }

    @Test
    public void c_resetPinWithTheSmsPinUpdatesServerAndDevice() {
        tap("Reset PIN");
        waitFor("(SMS PIN)", "(New PIN)", "(Confirm PIN)");
        type(1, "1357");
        type(2, "8642");
        type(3, "8642");
        tap("Submit");
        // A successful reset returns to login with the linked number shown.
        waitFor("Form: LoginScreen", "27820000004", "[ Login ]");
        assertEquals("8642", bank.getPin("27820000004"));
        assertEquals("8642", ((Map<?, ?>) stored("USER")).get("PIN"));
    }

    @Test
    public void d_theNewPinLogsInToTheMainMenu() {
        type(2, "8642");
        tap("Login");
        // no printer prompt while printing is off; the header shows the account's community
        waitFor("Form: DynamicStructure", "Main Menu", "Belvira Market", "[ Settings ]");
    }
}
