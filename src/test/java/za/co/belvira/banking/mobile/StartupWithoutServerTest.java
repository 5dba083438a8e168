package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;

/** J1 with the bank server stopped: start-up reports the connection failure and the app ends. */
public class StartupWithoutServerTest {

    @Test
    public void startupWithTheServerStoppedShowsConnectionFailureAndEndsTheApp() throws Exception {
        server().stop();
        freshDevice();
        startApp();
        waitFor("Connection Failure");
        tap("Done");
        waitForExit();
        assertNull(stored("APP_VERSION"));
    }
}
