package za.co.belvira.banking.mobile;

import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;

/** The stored STATE decides where start-up goes. */
public class StartupRoutingTest {

    @Test
    public void storedStateResumesTheLinkScreenOrStartsOnTheLoginScreen() throws Exception {
        server();
        freshDevice();
        // The version a first run stores, as though the app had started before.
        stored("APP_VERSION", "1.2.12");
        stored("STATE", "Link");
        startApp();
        waitFor("Form: StateMachineForm", "(Mobile Number)", "(PIN)", "[ Link ]");

        // A linked user ends the flow in the login state: the next start shows the login screen.
        stored("STATE", "Login");
        // The login screen needs a stored user to show the number already filled in.
        storedUser("27820000002", "4321");
        startApp();
        waitFor("Form: LoginScreen", "> 27820000002", "(PIN)", "[ Login ]");
    }
}
