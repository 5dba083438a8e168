/*
 * Checks start-up with the local bank server stopped, each test on a fresh device. Without a
 * stored language, the first start-up request fails; with a default language already stored, the
 * bundle download fails instead. Either way the user sees the connection failure, Done ends the
 * app, and no version is stored.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;

import za.co.belvira.banking.mobile.localization.MessageBundleManager;

/** With the bank server stopped, start-up reports the connection failure and the app ends. */
public class StartupWithoutServerTest {

    @Test
    public void startupWithTheServerStoppedShowsConnectionFailureAndEndsTheApp() throws Exception {
        // The server is stopped before the app starts, so start-up's requests fail.
        server().stop();
        freshDevice();
        startApp();
        waitFor("Connection Failure");
        tap("Done");
        waitForExit();
        assertNull(stored("APP_VERSION"));
    }

    @Test
    public void aFailedLanguageBundleDownloadIsReportedAsAConnectionFailure() throws Exception {
        server().stop();
        freshDevice();
        // With a language already known, start-up goes on to download its bundle, which is the
        // step that fails here.
        stored("LANGUAGE_DEFAULT", "en");   // an earlier run stored the default language
        startApp();
        waitFor("Connection Failure");
        tap("Done");
        waitForExit();
        assertNull("no empty bundle is installed", MessageBundleManager.INSTANCE.getBundle());
        assertNull("start-up stopped at the bundle", stored("APP_VERSION"));
    }
}
