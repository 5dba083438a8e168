/*
 * Covers the menu screens for one customer who logs in once in the class setup. The stored English
 * menu is deleted before login, so the root menu must be downloaded and stored again. The tests
 * run in name order and share one app run: b and c open the Settings sub-menu and return, d stays
 * on it for Preferences and its orientation-lock choice, and e changes the PIN there and checks it
 * on both the server and the stored USER.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.io.Storage;
import com.codename1.ui.Screen;
import com.codename1.ui.Display;

import za.co.belvira.bankserver.BankServer;
import za.co.belvira.banking.mobile.home.screen.MenuForm;

/** The menu (from the server), version, preferences and change PIN, for 27820000002 (PIN 4321); one app run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    /**
     * Kept so test e can read the PIN the server holds.
     */
    private static BankServer bank;

    @BeforeClass
    public static void loggedIn() throws Exception {
        bank = server();
        freshDevice();
        linkedTo("27820000002", "4321");
        startApp();
        atLogin();
        // no stored menu: the menu comes from the server
        Storage.getInstance().deleteStorageFile("MENU_STRUCTURE_EN");
        type(2, "4321");
        tap("Login");
        waitFor("Form: DynamicStructure", "Main Menu");
    }

    @Test
    public void a_rootMenuComesFromTheServerAsAGridAndIsStored() {
        waitFor("[ Transactions ]", "[ Card Services ]", "[ QR Payment ]", "[ Settings ]");
        // The root menu is drawn as a MenuForm, which is checked among the components on screen.
        assertTrue(Screen.components().stream().anyMatch(c -> c instanceof MenuForm));
        // The downloaded menu is written to storage after it is shown.
        assertNotNull(stored("MENU_STRUCTURE_EN"));
    }

    @Test
    public void b_gotoOpensTheSubMenuAndBackReturns() {
        tap("Settings");
        waitFor("Form: DynamicStructure", "Settings", "[ Change PIN ]", "[ Preferences ]", "[ Version ]");
        back();
        waitFor("Main Menu", "[ Transactions ]");
    }

    @Test
    public void c_versionShowsVersionNumberAndInstitute() {
        tap("Settings");
        waitFor("[ Version ]");
        tap("Version");
        // The version and institute come from the stored data; the MSISDN is the linked number.
        waitFor("Form: VersionScreen", "Version: 1.2.12", "MSISDN: 27820000002", "Institute: Belvira Bank");
        tap("Back");
        waitFor("Form: DynamicStructure", "[ Version ]");
    }

    @Test
    public void d_preferencesShowTheSettingsLockAndStoreTheChoice() {
        // Test c ended on the Settings sub-menu, so Preferences is tapped from there.
        tap("Preferences");
        waitFor("Orientation Lock", "[ Yes ]");
        assertEquals("settings.config locks the screen upright", "true", stored("LOCK_ORIENTATION"));
        tap("No");   // as shown: the button's text "No " has a trailing space
        // The choice is stored after the tap is handled, so the test waits for the value instead
        // of reading it once.
        waitForStored("LOCK_ORIENTATION", "false");
        tap("Yes");
        waitForStored("LOCK_ORIENTATION", "true");
        // With the lock back on, the display must be upright.
        assertTrue(Display.getInstance().isPortrait());
        tap("Back");
        waitFor("Form: DynamicStructure", "[ Preferences ]");
    }

    @Test
    public void e_changePinUpdatesServerAndDevice() {
        // Test d returned to the Settings sub-menu, where Change PIN is listed.
        tap("Change PIN");
        waitFor("(Old PIN)", "(New PIN)", "(Confirm PIN)");
        type(1, "4321");
        type(2, "9753");
        type(3, "9753");
        tap("Submit");
        waitFor("Your PIN has been changed");
        assertEquals("9753", bank.getPin("27820000002"));
        assertEquals("9753", ((Map<?, ?>) stored("USER")).get("PIN"));
        tap("Done");
        waitFor("Main Menu", "[ Transactions ]");
    }
}
