package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.codescan.CodeScanner;

import za.co.belvira.bankserver.BankServer;

/**
 * Server-defined form transactions, one app run: the customer 27820000002 logs in and each
 * test starts and ends on the root menu (the last one ends on a receipt).
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FormTransactionTest {

    /**
     * Balances are in cents and carry over from test to test in name order (t1, t2, t3, t4, t4b,
     * t5, t6). They go 100000, 98750, 88700, 83650, 81150, 81150, 81150, then 81150 - 1234.
     */
    private static final String ME = "27820000002";
    private static BankServer server;

    @BeforeClass
    public static void logIn() throws Exception {
        server = server();
        freshDevice();
        AppDriver.logIn(ME, "4321");
        waitFor("Main Menu", "Transactions");
    }

    /** Fills and confirms the form on screen, and returns the receipt shown. */
    private static String submit(String... receipt) {
        // Errors found on the device show instead of this confirmation, so tests expecting those
        // tap Submit themselves. Errors the server returns come after Yes and can be waited for
        // here.
        tap("Submit");
        waitFor("Please confirm the details are correct");
        tap("Yes");
        return waitFor(receipt);
    }

    private static void backToMenu() {
        tap("Done");
        waitFor("Main Menu", "Transactions");
    }

    /** Opens Buy Electricity from the root menu and fills in the meter 01234567890 and the amount. */
    private static void buyElectricity(String amount) {
        tap("Transactions");
        waitFor("Buy Electricity");
        tap("Buy Electricity");
        waitFor("(Amount in Rand)");
        // Field 1 is the meter number and field 2 the amount.
        type(1, "01234567890");
        type(2, amount);
    }

    /** Inputs cntMbl, amt, eng, hid, decrypted; a too short and an empty field are refused. */
    @Test
    public void t1SendMoneyDebitsTheSenderAndLeavesAClaim() {
        tap("Transactions");
        waitFor("Send Money");
        tap("Send Money");
        waitFor("(Receiver mobile number)");
        // "8200" is under the 9-character minimum. The empty reference gives a second error in the
        // same dialog.
        type(1, "8200");
        tap("Submit");
        waitFor("Receiver mobile number must be at least 9 characters", "Reference may not be empty");
        tap("Done");
        type(1, "820000004");
        // Three decimals are refused on the device, before any confirmation.
        type(2, "12.505");
        type(3, "Rent");
        tap("Submit");
        waitFor("Invalid amount, only 2 characters after '.'");
        tap("Done");
        type(2, "12.50");
        // The country is picked after typing, to check that the typed values survive the picker.
        tap("+27");
        waitFor("South Africa +27");
        choose("South Africa");
        waitFor("> 820000004", "> 12.50", "> Rent");   // the amount comes back from the picker as typed
        String receipt = submit("Secret code:");
        List<Map<String, String>> claims = server.getOpenClaims("27820000004");
        assertEquals(1, claims.size());
        // The claim holds the amount in cents: 12.50 becomes "1250".
        assertEquals("1250", claims.get(0).get("amount"));
        assertEquals(ME, claims.get(0).get("sender"));
        String code = claims.get(0).get("code");
        // The receipt splits the code with a space after its third character, so "123456" shows as
        // "123 456".
        assertTrue(receipt, receipt.contains("Secret code: " + code.substring(0, 3) + " " + code.substring(3)));
        assertTrue(receipt, receipt.contains("Balance: R 987.50"));
        assertEquals(Long.valueOf(98750), server.getBalance(ME));
        backToMenu();
    }

    /** Select, num, currency, date, pin, recordstore; the select's placeholder refused; the date keeps its month. */
    @Test
    public void t2PayBillRefusesThePlaceholderThenPays() {
        tap("Transactions");
        waitFor("Pay Bill");
        tap("Pay Bill");
        waitFor("Please select", "Payment date");
        // Submitting untouched refuses the select's "Please select" placeholder together with the
        // empty PIN.
        tap("Submit");
        waitFor("Please select a valid option", "Your PIN may not be empty");
        tap("Done");
        choose("Electricity");
        waitFor("(Meter number)");
        choose("Jan");
        choose("31");
        choose("Feb");   // from 31 January: 1 February
        int leap = Calendar.getInstance().get(Calendar.YEAR) - 5;   // the first year listed
        // Rounds up to the next multiple of 4, a leap year, so that 29 February can be picked.
        while (leap % 4 != 0) {
            leap++;
        }
        choose(String.valueOf(leap));
        choose("29");
        choose(String.valueOf(leap + 1));   // from 29 February: 1 February of the common year after
        type(1, "01234567890");
        type(2, "100.50");
        type(3, "4321");
        String receipt = submit("Biller: Electricity", "Account: 01234567890", "Amount: R 100.50");
        assertTrue(receipt, receipt.contains("Payment date: 01/02/" + (leap + 1)));
        // 100.50 is 10050 cents, so 98750 - 10050 = 88700.
        assertEquals(Long.valueOf(98750 - 10050), server.getBalance(ME));
        assertTrue(receipt, receipt.contains("Balance: R 887.00"));
        backToMenu();
    }

    /** A decimal input (three decimals refused), two steps, the dialog's Buy button. */
    @Test
    public void t3TwoStepElectricityCarriesStepAndSells() {
        buyElectricity("50.555");
        // This amount passes the form but comes back refused after confirmation, and nothing is
        // debited.
        submit("The amount is not valid");
        backToMenu();
        assertEquals(Long.valueOf(88700), server.getBalance(ME));

        buyElectricity("50.5");
        // The first step returns a dialog whose Buy button sends the second step; 50.5 shows as R
        // 50.50.
        submit("Meter 01234567890 of L Dlamini: buy R 50.50 of electricity?");
        tap("Buy");
        waitFor("Please confirm the details are correct");
        tap("Yes");
        waitFor("Token:", "Units: 20.2 kWh", "Balance: R 836.50");
        // 88700 - 5050 = 83650.
        assertEquals(Long.valueOf(83650), server.getBalance(ME));
        backToMenu();
    }

    /** The 2D_CODE field fills from the code scanner; the code is paid. */
    @Test
    public void t4ScannedCodeIsPaid() throws Exception {
        // The code is issued before the scanner opens; 2500 cents is R 25.00.
        String code = server.issueCode("27820000001", 2500, "Bread");
        tap("Pay QR Code");
        waitFor("Scan", "(2D code)");
        tap("Scan");
        waitUntil(10000, () -> CodeScanner.present(code));   // once the scanner waits, the camera sees the code
        waitFor("> " + code);
        type(1, "4321");
        submit("Paid to: Thabo Mokoena 27820000001", "Amount: R 25.00", "Description: Bread");
        assertEquals("Claimed", server.getCodeStatus(code));
        assertEquals(Long.valueOf(83650 - 2500), server.getBalance(ME));
        backToMenu();
    }

    /** The dialog's Cancel button and each option of a menu input make their own submit; its Back shows the menu. */
    @Test
    public void t5DialogCancelAndMenuOptionsEachSubmitTheirOwn() {
        buyElectricity("20");
        // Here submit waits for the dialog's Cancel button. Cancelling then goes through its own
        // confirmation.
        submit("Cancel");
        tap("Cancel");
        waitFor("Please confirm the details are correct");
        tap("Yes");
        waitFor("The purchase was cancelled");
        // A cancelled purchase debits nothing, so the balance is still t4's.
        assertEquals(Long.valueOf(81150), server.getBalance(ME));
        backToMenu();

        tap("Account Enquiry");
        // The menu input's Back option shows the root menu again without a request.
        waitFor("Mini Statement", "[ Back ]");
        tap("Back");
        waitFor("Main Menu", "Transactions");
        tap("Account Enquiry");
        waitFor("Mini Statement");
        tap("Mini Statement");
        waitFor("Transactions since");
        // The mini statement lists t3's purchase of R 50.50, so this test depends on t3 having
        // run.
        submit("Mini statement", "Electricity 01234567890", "-R 50.50");
        backToMenu();

        tap("Account Enquiry");
        waitFor("Balance");
        tap("Balance");
        String receipt = waitFor("Balance: R 811.50");
        // The Balance option sends its own request, so the mini statement's output must not
        // appear.
        assertTrue(receipt, !receipt.contains("Mini statement"));
    }

    /** A currency amount that the request refuses shows its error, and the bill put right is paid. */
    @Test
    public void t6RefusedCurrencyAmountShowsTheError() {
        tap("Done");   // t5's balance receipt leaves its form without inputs on screen
        back();
        waitFor("Main Menu", "Transactions");
        tap("Transactions");
        waitFor("Pay Bill");
        tap("Pay Bill");
        waitFor("Please select", "Payment date");
        choose("Electricity");
        waitFor("(Meter number)");
        type(1, "01234567890");
        // 12.345 is entered here to be refused by the request after confirmation, not by the form.
        type(2, "12.345");
        type(3, "4321");
        submit("Invalid amount, only 2 characters after '.'");
        tap("Done");
        assertEquals(Long.valueOf(81150), server.getBalance(ME));

        // put right, then sent after a connection failure: the same bill is paid
        type(2, "12.34");
        Object sendUrl = stored("SEND_URL");
        // An unreachable send URL forces the connection failure. It is restored before the form is
        // sent again.
        stored("SEND_URL", "nowhere");
        submit("Could not connect to the server");
        tap("Done");
        stored("SEND_URL", sendUrl);
        // Once the URL is back, the corrected bill is paid exactly once: 1234 cents.
        submit("Biller: Electricity", "Account: 01234567890", "Amount: R 12.34");
        assertEquals(Long.valueOf(81150 - 1234), server.getBalance(ME));
    }

    /**
     * Runs before t5, by name: a select's inputs are submitted again after a connection
     * failure, and after a declined confirmation and another option, that option's inputs.
     */
    @Test
    public void t4bPayBillResubmitsTheChosenOptionsInputs() {
        tap("Transactions");
        waitFor("Pay Bill");
        tap("Pay Bill");
        waitFor("Please select");
        choose("Electricity");
        waitFor("(Meter number)");
        type(1, "01234567890");
        type(2, "10.00");
        type(3, "4321");
        Object sendUrl = stored("SEND_URL");
        // The failed send needs the send URL restored before the resubmit below.
        stored("SEND_URL", "nowhere");
        submit("Could not connect to the server");
        tap("Done");
        stored("SEND_URL", sendUrl);
        // No field is retyped: the chosen option's inputs are sent again after the connection
        // failure.
        tap("Submit");
        waitFor("Please confirm the details are correct", "Meter number: 01234567890");
        tap("No");
        choose("Water");
        waitFor("(Municipal account number)");
        type(1, "987654");
        tap("Submit");
        String confirm = waitFor("Please confirm the details are correct", "Municipal account number: 987654");
        // After switching to Water, the confirmation lists only Water's inputs, not the meter
        // number.
        assertTrue(confirm, !confirm.contains("Meter number"));
        tap("No");
        tapIcon(2);   // home
        waitFor("Main Menu", "Transactions");
        // Every confirmation was declined, so the balance is still the one t4 left.
        assertEquals(Long.valueOf(83650 - 2500), server.getBalance(ME));
    }
}
