package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertNotNull;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;

public class StartupTest {

    @Test
    public void firstRunEndsOnTheLandingScreenWithTheBundlesStored() throws Exception {
        server();
        freshDevice();
        startApp();
        waitFor("Existing customer", "New customer");
        assertNotNull(stored("APP_VERSION"));
    }
}
