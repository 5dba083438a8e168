/*
 * Runs create account and device update for one customer who logs in once in the class setup. The
 * tests run in name order (a, b, c) and share the app, the device storage and the bank server, so
 * each test starts on the screen the one before left. Test a creates an account, b is refused on a
 * number that is already registered, and c downloads the device data again.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.io.Storage;

import za.co.belvira.bankserver.BankServer;

/** Create account and device update from the menu of a logged-in customer; one app run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DeviceUpdateAndCreateAccountTest {

    /**
     * Kept so the tests can read the PIN and balance the server holds for a number.
     */
    private static BankServer bank;

    @BeforeClass
    public static void loggedIn() throws Exception {
        bank = server();
        freshDevice();
        logIn("27820000002", "4321");
        waitFor("Main Menu", "[ Create Account ]");
    }

    @Test
    public void a_createAccountSendsTheFormAndTheServerCreatesTheAccount() {
        tap("Create Account");
        waitFor("Form: CreateAccountForm", "(Branch code)", "(E-mail address)");
        type(1, "1000000077");
        type(2, "250655");
        type(3, "820000077");
        type(4, "5555");
        type(5, "5555");
        type(6, "thandi@belvira.co.za");
        tap("Submit");
        waitFor("Dialog: Success");
        tap("Done");
        waitFor("Main Menu", "[ Create Account ]");
        // The number typed without its dialling code, 820000077, is held by the server as
        // 27820000077, and the new account starts with a balance of 0.
        assertEquals("5555", bank.getPin("27820000077"));
        assertEquals(Long.valueOf(0), bank.getBalance("27820000077"));
    }

    @Test
    public void b_aRefusedAccountShowsWhyAndCreatesNothing() {
        tap("Create Account");
        waitFor("Form: CreateAccountForm");
        type(1, "1000000078");
        type(2, "250655");
        // 820000001 belongs to an existing customer, whose PIN 1234 must stay unchanged.
        type(3, "820000001");
        type(4, "6666");
        type(5, "6666");
        type(6, "sipho@belvira.co.za");
        tap("Submit");
        waitFor("Dialog: Error", "This mobile number is already registered");
        tap("Done");
        // After the error the form is still open with the typed values kept, so back() in the next
        // test leaves it.
        waitFor("Form: CreateAccountForm", "> 820000001");
        assertEquals("1234", bank.getPin("27820000001"));
    }

    @Test
    public void c_deviceUpdateDownloadsTheBundlesAgainAndReturnsToLogin() {
        back();
        waitFor("Main Menu", "[ Settings ]");
        // The stored templates are deleted so that only a fresh download can bring them back.
        Storage.getInstance().deleteStorageFile("FORMATTER_TEMPLATES");
        assertNull(stored("FORMATTER_TEMPLATES"));
        tap("Settings");
        tap("Update Device");
        waitFor("Device data downloaded successfully");
        tap("Done");
        // A device update ends on the login screen with the customer's number already filled in.
        waitFor("Form: LoginScreen", "> 27820000002", "[ Login ]");
        assertFalse(((List<?>) stored("FORMATTER_TEMPLATES")).isEmpty());
    }
}
