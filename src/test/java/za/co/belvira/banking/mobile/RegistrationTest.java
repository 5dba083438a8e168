/*
 * Walks the self-registration form in one app run, with tests in name order, each building on the
 * form state the previous one left. The setup starts the app on a fresh device and opens the
 * new-customer form. Later tests retype only the fields they change. The merchant test works the
 * search dialog through its text-less icon buttons, which the button helper finds by position, and
 * the last test restarts the app with merchants turned off. Results are checked on both sides: the
 * PIN the server holds and the values the app stored.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.ui.Screen;
import com.codename1.ui.Button;
import com.codename1.ui.Component;
import com.codename1.ui.Display;

import za.co.belvira.bankserver.BankServer;
import za.co.belvira.banking.mobile.ui.components.SearchField;
import za.co.belvira.banking.mobile.ui.components.SearchInputForm;

/** Self-registration with merchant search: one app run, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RegistrationTest {

    /**
     * An unregistered number; the server holds no PIN for it until the fourth test registers it.
     */
    private static final String NEW_NUMBER = "27820000009";
    private static BankServer server;

    @BeforeClass
    public static void openRegistration() throws Exception {
        server = server();
        freshDevice();
        startApp();
        waitFor("New customer");
        waitForStartup();
        tap("New customer");
        waitFor("(First name)", "v Account Type", "(Merchant number)");
    }

    @Test
    public void a_missingFieldIsRefused() {
        // Fields 1 to 3 take two names and the mobile number without its country code; the fourth
        // field and the merchant stay empty, which causes the refusal.
        type(1, "Nomsa");
        type(2, "Khumalo");
        type(3, "820000009");
        choose("Savings Account");
        tap("Register");
        waitFor("Please fill in all the fields");
        tap("Done");
        // Refused before sending: the server has no PIN for the number.
        assertNull(server.getPin(NEW_NUMBER));
    }

    @Test
    public void b_merchantSearchFillsTheMerchantField() {
        // The search field's first button has no text, so it is found by its position inside the
        // component.
        button(SearchField.class, 0).tap();
        Display.getInstance().flush();
        waitFor("Please enter a search phrase");
        type(1, "Nk");
        // Two characters are below the minimum length, so the dialog's second button, the search,
        // stays disabled.
        assertFalse("search is offered below the minimum length", button(SearchInputForm.class, 1).isEnabled());
        type(1, "zzz");
        button(SearchInputForm.class, 1).tap();
        waitFor("No merchants found");
        type(1, "Nkosi");
        button(SearchInputForm.class, 1).tap();
        String results = waitFor("Sipho Nkosi");
        // The result list must hold only the match, with no other merchant, empty-result text or
        // progress text.
        assertFalse(results.contains("Thabo") || results.contains("No merchants found") || results.contains("Searching"));
        choose("Sipho Nkosi");
        // Choosing the merchant fills the merchant field with its number.
        waitFor("> 27820000003", "[ Register ]");
    }

    @Test
    public void c_knownNumberIsRefused() {
        // Field 3 becomes an already registered number and field 4 gets the value the first test
        // left out; the merchant stays from the search.
        type(3, "820000002");
        type(4, "9901015800088");
        tap("Register");
        // A confirmation shows the full number with its country code before anything is sent.
        waitFor("Mobile Nr: 27820000002", "Merchant Nr: 27820000003");
        tap("Yes");
        waitFor("This mobile number is already registered");
        tap("Done");
        // The existing account keeps its PIN, and the refused registration stores no number on the
        // device.
        assertEquals("4321", server.getPin("27820000002"));
        assertNull(stored("MSISDN"));
    }

    @Test
    public void d_registersTheAccount() {
        // Only the number changes; every other field keeps its value from the earlier tests.
        type(3, "820000009");
        tap("Register");
        waitFor("Mobile Nr: " + NEW_NUMBER, "Account Type: Savings Account");
        tap("Yes");
        waitFor("Registration successful");
        tap("Submit");
        waitFor("(SMS PIN)", "(New PIN)", "(Confirm PIN)");
        // The server issues the PIN; the app stores the number and a user map holding that PIN,
        // then asks for the SMS PIN and a new one.
        assertEquals("2580", server.getPin(NEW_NUMBER));
        assertEquals(NEW_NUMBER, stored("MSISDN"));
        assertEquals("the PIN the server issued", "2580", ((Map<?, ?>) stored("USER")).get("PIN"));
        // the merchant's community, from the server, for the account it created
        assertTrue(String.valueOf(stored("INSTITUTE_DETAILS")).contains("Belvira Market"));
    }

    /** A new app run with the merchant setting off: an account type must be chosen, values survive a picker trip. */
    @Test
    public void e_withoutMerchantsAnAccountTypeIsNeededAndTheAccountIsRegistered() throws Exception {
        // A new run on a fresh device; HAS_MERCHANT is changed after start-up and before the form
        // opens.
        freshDevice();
        startApp();
        waitFor("New customer");
        waitForStartup();
        setting("HAS_MERCHANT", "false");
        tap("New customer");
        assertFalse(waitFor("(First name)", "v Account Type").contains("(Merchant number)"));
        type(1, "Thandi");
        type(2, "Mokoena");
        type(3, "820000008");
        type(4, "9902025800089");
        tap("Register");
        // With no merchant field, the account type becomes required, so leaving it unchosen is
        // refused.
        waitFor("Please choose an account type");
        tap("Done");

        // Opens the country picker through the prefix; coming back from it must keep the typed
        // name, number and fourth field.
        tap("+27");
        waitFor("South Africa +27");
        choose("South Africa");
        waitFor("> Thandi", "> 820000008", "> 9902025800089");
        choose("Savings Account");
        tap("Register");
        waitFor("Mobile Nr: 27820000008", "Account Type: Savings Account");
        tap("Yes");
        waitFor("Registration successful");
        assertNotNull(server.getPin("27820000008"));
    }

    /** The n-th button (from 0) inside the first component of the given type: icon buttons have no text. */
    private static Button button(Class<?> owner, int n) {
        // Walks Screen.components() in order, remembers the first instance of owner, then counts
        // down n over each later Button inside it. For example, n = 1 skips the first such button
        // and returns the second; only buttons listed after the owner are counted.
        Component inside = null;
        for (Component cmp : Screen.components()) {
            if (inside == null && owner.isInstance(cmp)) {
                inside = cmp;
            } else if (inside != null && cmp instanceof Button && within(cmp, inside) && n-- == 0) {
                return (Button) cmp;
            }
        }
        // The screen text in the message shows what was on screen instead.
        throw new AssertionError("no such button on screen:\n" + Screen.text());
    }

    private static boolean within(Component cmp, Component owner) {
        // Climbs parent links starting from the component itself, so the owner counts as inside
        // itself.
        for (Component c = cmp; c != null; c = c.getParent()) {
            if (c == owner) {
                return true;
            }
        }
        return false;
    }
}
