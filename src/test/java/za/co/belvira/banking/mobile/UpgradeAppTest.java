/*
 * Runs under Robolectric with an Activity set, so the app treats the device as Android. From the
 * settings menu, Upgrade App first finds the server's version equal to its own and stays put.
 * After the server is given a newer version, the same tap opens the download address and ends the
 * app.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.codename1.impl.android.AndroidNativeUtil;
import com.codename1.ui.Display;

import za.co.belvira.bankserver.BankServer;

/** Upgrade from the menu on a supported (Android) device, against the context the server serves. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeAppTest {

    @Test
    public void sameVersionIsUpToDateAndANewerOneOpensTheDevicesUrlAndEnds() throws Exception {
        // The Android side of Codename One needs an activity; a Robolectric one is built, set up
        // and handed over.
        AndroidNativeUtil.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        BankServer bank = server();
        freshDevice();
        logIn("27820000002", "4321");
        waitFor("Main Menu", "[ Settings ]");
        tap("Settings");

        tap("Upgrade App");
        waitFor("The application is up to date");
        tap("Done");
        waitFor("[ Upgrade App ]");
        assertNull(Display.getInstance().getExecutedUrl());
        assertFalse(Display.isExited());
        // Up to date: no URL is opened, the app keeps running and no upgrade context is stored.
        assertNull(stored("UPGRADE_CONTEXT"));

        // A version newer than the running one, so the next tap upgrades.
        bank.setUpgradeVersion("1.2.13");
        tap("Upgrade App");
        waitForExit();
        // The opened URL joins the local server's address with the download path it serves for
        // Android.
        assertEquals("http://127.0.0.1:8765/bank/app/belvira-banking.apk", Display.getInstance().getExecutedUrl());
    }
}
