/*
 * Tests session behaviour in one app run on a device already linked to a customer, with tests in
 * name order. The setup links the device, starts the app at the login screen and switches the menu
 * to a list. Each test that needs a session logs in through the shared login helper, because the
 * previous test may end at login. Logout is checked through the singletons it clears: the loading
 * flag, the menu structure and the inactivity watchdog.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.ui.Screen;
import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.home.screen.MenuButtonList;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.singleton.MenuNavigator;
import za.co.belvira.banking.mobile.singleton.ServiceRegistry;

/**
 * The menu as a list (GRID_LAYOUT false), header back/home/logout, inactivity logout (with a
 * LOGOUT_TIMEOUT of seconds), exit; 27820000002 (PIN 4321), one app run.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SessionTest {

    @BeforeClass
    public static void linkedDevice() throws Exception {
        server();
        freshDevice();
        linkedTo("27820000002", "4321");
        startApp();
        atLogin();
        // Set after start-up, at the login screen, so the menu built at the next login is a list
        // rather than a grid.
        setting("GRID_LAYOUT", "false");
    }

    static void login() {
        waitFor("Form: LoginScreen", "[ Login ]");
        // Only the PIN is typed, into the second field; the number comes from the link.
        type(2, "4321");
        tap("Login");
        waitFor("Form: DynamicStructure", "Main Menu", "[ Settings ]");
    }

    @Test
    public void a_menuAsAListOpensSubMenus() {
        login();
        // Proves the list layout took effect.
        assertTrue(Screen.components().stream().anyMatch(c -> c instanceof MenuButtonList));
        tap("Card Services");
        waitFor("Form: DynamicStructure", "[ Card Withdrawal ]", "[ Card Test ]");
        // Back returns from a sub-menu to its parent menu.
        back();
        waitFor("Main Menu", "[ Transactions ]");
    }

    @Test
    public void b_headerBackHomeAndLogout() {
        tap("Settings");
        waitFor("[ Change PIN ]");
        tapIcon(1);   // back: the menu before
        waitFor("Main Menu", "[ Transactions ]");
        tap("Transactions");
        waitFor("[ Send Money ]");
        tapIcon(2);   // home: the root menu
        waitFor("Main Menu", "[ Transactions ]");
        tapIcon(3);   // logout
        waitFor("Form: LoginScreen", "[ Login ]");
        assertFalse(ServiceRegistry.INSTANCE.isLoading());
        assertNull(MenuNavigator.INSTANCE.getMenuStructure());
        // Logout also stops the inactivity watchdog.
        assertFalse(LogoutWatchdog.INSTANCE.isInitiated());
    }

    @Test
    public void c_inactivityLogsOutUnlessCancelledOrInterrupted() throws Exception {
        // In milliseconds: a 3 s timeout followed by a 2 s countdown.
        setting("LOGOUT_TIMEOUT", "3000");
        setting("LOGOUT_COUNTDOWN", "2000");
        login();
        // input before the timeout starts it over
        waitUntil(10000, () -> LogoutWatchdog.INSTANCE.getRemainingTime() == 1000);
        tap("Settings");
        waitFor("[ Change PIN ]");
        // The remaining time is 1000 before the tap and must read 2000 after it, so the input
        // restarted the count.
        waitUntil(10000, () -> LogoutWatchdog.INSTANCE.getRemainingTime() == 2000);
        // Cancel keeps the session
        waitFor("You will be logged out soon", "[ Cancel ]");
        tap("Cancel");
        waitFor("Form: DynamicStructure", "[ Change PIN ]");
        // Cancel keeps the session loaded.
        assertTrue(ServiceRegistry.INSTANCE.isLoading());
        // no Cancel: back to login with the session cleared
        waitFor("You will be logged out soon");
        // With no further input the countdown runs out, and the app returns to login.
        waitFor("Form: LoginScreen", "[ Login ]");
        assertFalse(ServiceRegistry.INSTANCE.isLoading());
        assertNull(MenuNavigator.INSTANCE.getMenuStructure());
    }

    @Test
    public void d_exitFromTheRootMenuAsksThenEndsTheApp() throws Exception {
        // A long timeout, so no inactivity warning interrupts the exit dialogs.
        setting("LOGOUT_TIMEOUT", "300000");
        login();
        // Back on the root menu asks to exit instead of navigating.
        back();
        waitFor("Exit", "Are you sure?", "[ Cancel ]");
        tap("Cancel");
        waitFor("Form: DynamicStructure", "Main Menu");
        // Cancel leaves the app running.
        assertFalse(Display.isExited());
        back();
        waitFor("Are you sure?");
        tap("Exit");
        waitForExit();
    }
}
