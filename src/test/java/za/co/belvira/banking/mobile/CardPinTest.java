package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static za.co.belvira.banking.mobile.AppDriver.*;
import static za.co.belvira.banking.mobile.CardReaderTest.PAN;
import static za.co.belvira.banking.mobile.CardReaderTest.swipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.belvira.bankserver.BankServer;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;

/**
 * Card inputs in transactions on a TPS390 terminal: swipe, PIN entry, the masked card, and
 * the encrypted PIN blocks the server checks; on the way an empty PIN and equal old and new PINs,
 * then no swipe in time and bad track data; each end of the card dialog restarts the logout watchdog.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPinTest {

    @Test
    public void cardWithdrawalAndCardPinChange() throws Exception {
        CardReaderTest.atCardServices();
        BankServer bank = server();
        waitFor("Card Withdrawal");
        tap("Card Withdrawal");
        swipe(";" + PAN + "=25121010000012345678?");
        // The card shows masked, with the first six and last four digits.
        waitFor("476173******0010", "(PIN)");
        tap("Done");
        // Done with an empty PIN is refused first.
        waitFor("Please enter a PIN");
        tap("Done");
        type(2, "1234");
        tap("Done");
        waitFor("Form: FormScreen", "> 476173******0010", "(0.00)");
        waitUntil(10000, LogoutWatchdog.INSTANCE::isInitiated);   // the swipe paused the logout watchdog; the PIN restarts it
        type(2, "50");
        tap("Submit");
        waitFor("Please confirm the details are correct");
        tap("Yes");
        waitFor("Card Withdrawal", "Your balance: R 5050.00", "[ Done ]");
        // The swiped card draws on 27820000002, not the logged-in user; amounts are in cents, so
        // 95000 is R 950.00.
        assertEquals(Long.valueOf(95000), bank.getBalance("27820000002"));   // the card holder's account
        tap("Done");

        waitFor("Main Menu", "Card Services");
        tap("Card Services");
        waitFor("Card PIN Change");
        tap("Card PIN Change");
        swipe(";" + PAN + "=25121010000012345678?");
        waitFor("476173******0010", "(PIN)", "(New PIN)", "(Confirm PIN)");
        // The old, new and confirm PIN are all 1234, which is refused because the new PIN equals
        // the old one.
        type(2, "1234");
        type(3, "1234");
        type(4, "1234");
        tap("Submit");
        waitFor("The new PIN must differ from the old PIN");
        tap("Done");
        // Only the new PIN fields change; the old PIN in field 2 keeps its value.
        type(3, "5678");
        type(4, "5678");
        tap("Submit");
        waitFor("Form: FormScreen", "> 476173******0010");
        tap("Submit");
        waitFor("Please confirm the details are correct");
        tap("Yes");
        waitFor("Card PIN Change", "Card PIN changed", "[ Done ]");
        assertEquals("5678", bank.getCardPin(PAN));
        tap("Done");

        waitFor("Main Menu", "Card Services");
        tap("Card Services");
        waitFor("Card Withdrawal");
        tap("Card Withdrawal");
        // Set after start-up has loaded the settings, so the swipe wait ends almost at once.
        setting("CARD_MAGNETIC_STRIP_TIMEOUT", "1");
        waitFor("Start card procedure");
        tap("Start card procedure");
        waitFor("No card was swiped in time");
        tap("Done");
        waitUntil(10000, LogoutWatchdog.INSTANCE::isInitiated);

        // Only seven digits before the separator, so the read counts as failed.
        swipe(";4761739=2512?");
        waitFor("The card reader failed");   // bad track data: the read counts as failed
        tap("Done");
        // Back on the card services menu with no swipe prompt left open.
        assertFalse(waitFor("[ Card Withdrawal ]", "[ Card Test ]").contains("Please swipe the card"));
        waitUntil(10000, LogoutWatchdog.INSTANCE::isInitiated);
    }
}
