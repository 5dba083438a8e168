package za.co.belvira.banking.mobile;

import static za.co.belvira.banking.mobile.AppDriver.*;

import android.app.Activity;

import com.codename1.impl.android.AndroidNativeUtil;
import com.tps.msr.MagneticStripeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;

/** The card test on a TPS390 terminal shows the number of the card swiped, or a bad swipe's failure; idle logout is on again after each. */
@RunWith(RobolectricTestRunner.class)
public class CardReaderTest {

    static final String PAN = "4761739001010010";

    /** On a TPS390 terminal, 27820000001 (PIN 1234) logs in and opens the card services menu. */
    static void atCardServices() throws Exception {
        // Set before the app starts, so it runs as on that terminal model.
        ShadowBuild.setModel("TPS390");
        // A started activity for the app's native calls to use.
        AndroidNativeUtil.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Robolectric runs main-looper tasks only when idled, so each poll idles it.
        whilePolling = ShadowLooper::idleMainLooper;
        server();
        freshDevice();
        logIn("27820000001", "1234");
        waitFor("Main Menu", "Card Services");
        tap("Card Services");
    }

    @Test
    public void swipeShowsTheCardNumber() throws Exception {
        atCardServices();
        waitFor("Card Test");
        tap("Card Test");
        swipe(";" + PAN + "=25121010000012345678?");
        // The card test shows the PAN unmasked.
        waitFor(PAN);
        tap("Done");
        waitFor("Start card procedure");
        waitUntil(10000, LogoutWatchdog.INSTANCE::isInitiated);   // idle logout is on again

        swipe(";4761739=2512?");
        waitFor("The card reader failed");   // bad track data
        tap("Done");
        waitFor("[ Card Withdrawal ]", "[ Card Test ]");
        waitUntil(10000, LogoutWatchdog.INSTANCE::isInitiated);
    }

    /** Starts the card procedure on screen and swipes the card PAN with the given track 2. */
    static void swipe(String track2) {
        waitFor("Start card procedure");
        tap("Start card procedure");
        waitFor("Please swipe the card");
        // Track 1 carries the same PAN, and track 3 is empty.
        MagneticStripeReader.swipe("%B" + PAN + "^DLAMINI/L^2512101?", track2, "");
    }
}
