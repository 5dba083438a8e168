package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After login with printing enabled, the stored printer is connected, then the main menu shows. */
@RunWith(RobolectricTestRunner.class)
public class PrinterLoginTest {

    @Test
    public void connectPromptAfterLoginConnectsTheStoredPrinter() throws Exception {
        // The rig is built before anything else, so the app finds the bonded printer and the
        // activity when it starts.
        PrinterRig printer = new PrinterRig("InnerPrinter");
        server();
        freshDevice();
        // The stored printer name matches the rig's bonded device, which makes the connect prompt
        // show after login.
        stored("PRINT_ENABLED", true);
        stored("PRINTER_NAME", "InnerPrinter");
        logIn("27820000002", "4321");
        waitFor("Do you want to connect to the printer?");
        tap("Yes");
        waitFor("Form: DynamicStructure", "Main Menu", "Settings");
        assertEquals("\u001b@", printer.printed());   // the printer's socket was opened and initialised
    }
}
