/*
 * Seeds the device's contacts with one mobile and one home number, opens the link screen and types
 * a PIN. In order, it filters the picker, refuses the contact without a mobile number and fills
 * the field from the one that has one. It also checks that the typed PIN survives.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.contacts.Contact;
import com.codename1.contacts.ContactsManager;

/** The link screen's mobile number picked from the device's contacts (one app run, in order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ContactPickerTest {

    @BeforeClass
    public static void onTheLinkScreenWithAPin() throws Exception {
        server();
        freshDevice();
        ContactsManager.setContacts(Arrays.asList(
                contact("1", "Thandi Mokoena", "mobile", "+27820000002"),
                contact("2", "Sipho Dlamini", "home", "0115550000")));
        startApp();
        waitFor("Existing customer");
        tap("Existing customer");
        waitFor("(Mobile Number)", "(PIN)");
        // Typed first so the last test can check that picking a contact keeps it.
        type(2, "4321");
    }

    @Test
    public void a_contactWithoutMobileNumberShowsNotPresent() {
        tapIcon(1);   // the contacts button of the PhoneField, the link screen's first icon
        waitFor("Thandi Mokoena", "Sipho Dlamini");
        // With the picker open, field 1 is its search field; "sip" hides Thandi.
        type(1, "sip");
        assertFalse(waitFor("Sipho Dlamini").contains("Thandi"));
        choose("Sipho Dlamini");
        waitFor("The contact has no mobile number");
        tap("Done");
        waitFor("Sipho Dlamini");
    }

    @Test
    public void b_chosenContactsNumberGoesIntoTheField() {
        type(1, "thandi");
        choose("Thandi Mokoena");
        // The +27 number shows without its country code, beside the +27 prefix.
        String screen = waitFor("> 820000002", "[ +27 ]");
        assertTrue("the PIN typed before was lost:\n" + screen, screen.contains("> ****"));
    }

    private static Contact contact(String id, String name, String type, String number) {
        Hashtable<String, String> numbers = new Hashtable<>();
        numbers.put(type, number);
        return new Contact(id, name, numbers);
    }
}
