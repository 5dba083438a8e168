/*
 * Drives the link screen's dialling-code picker. A number and PIN are typed first, the picker
 * opens from the "+27" button, typing "nam" filters the list and Namibia is chosen, then the test
 * checks that the button reads +264 and both typed fields are still filled.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;

/** The link screen's dialling code picked from countryCodes.txt. */
public class CountryPickerTest {

    @Test
    public void chosenCodeIsSetAndTheTypedValuesAreKept() throws Exception {
        server();
        freshDevice();
        startApp();
        waitFor("Existing customer");
        tap("Existing customer");
        waitFor("(Mobile Number)", "(PIN)");
        type(1, "811234567");
        type(2, "4321");

        tap("+27");
        waitFor("South Africa +27", "Botswana +267", "United States +1");
        type(1, "nam");
        // The filter text must keep Namibia in the list and drop Botswana.
        assertFalse(waitFor("Namibia +264").contains("Botswana"));
        choose("Namibia");

        String screen = waitFor("[ +264 ]");
        // The PIN field shows its value masked, so the kept PIN is matched as "****".
        assertTrue("the typed number or PIN was lost:\n" + screen,
                screen.contains("> 811234567") && screen.contains("> ****"));
    }
}
