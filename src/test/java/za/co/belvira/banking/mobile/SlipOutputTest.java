/*
 * Runs under Robolectric with a printer rig and follows three deposits to one account in a single
 * test. The first deposit happens before printing is enabled, so its receipt only shows on screen.
 * The second enables printing and expects a printed slip. The third makes the printer report paper
 * end and expects the error, then the on-screen receipt, with nothing more printed. The deposit
 * helper fills in and confirms the cash deposit form.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.belvira.bankserver.BankServer;

/**
 * A transaction's receipt on screen while printing is disabled, printed from its PRINTER
 * template (two copies for a cash deposit) once enabled, and a printer out of paper.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipOutputTest {

    @Test
    public void receiptOnScreenThenPrintedThenOutOfPaper() throws Exception {
        // The rig's name matches PRINTER_NAME, which ties the app to this rig.
        PrinterRig printer = new PrinterRig("InnerPrinter");
        BankServer bank = server();
        freshDevice();
        stored("PRINTER_NAME", "InnerPrinter");
        logIn("27820000001", "1234");
        waitFor("Main Menu", "Transactions");

        deposit("10");
        waitFor("Cash Deposit", "Depositor: Joe Soap");
        assertEquals("", printer.printed());
        // Balances are in cents; the next deposit of R 20 adds 2000, giving 103000.
        assertEquals(Long.valueOf(101000), bank.getBalance("27820000002"));
        tap("Done");
        waitFor("Main Menu", "Transactions");

        stored("PRINT_ENABLED", true);   // as the printer settings leave it
        deposit("20");
        waitFor("Do you want to connect to the printer?");
        tap("Yes");
        // Waits until the printed text holds both lines; the shown balance then falls by each
        // deposit, so 4970.00 minus 30 gives 4940.00 on the third.
        String slip = printer.waitForPrinted("Your balance: R 4970.00", "Thank you for banking with Belvira");
        waitFor("Your balance: R 4970.00", "[ Done ]");
        // A limit of -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of headings even when the text ends with one.
        assertEquals(2, slip.split("CASH DEPOSIT", -1).length - 1);   // the template asks for two copies
        assertEquals(Long.valueOf(103000), bank.getBalance("27820000002"));
        tap("Done");
        waitFor("Main Menu", "Transactions");

        printer.answer(0x0C);   // paper end
        deposit("30");
        waitFor("The printer is out of paper");
        tap("Done");
        waitFor("Your balance: R 4940.00", "[ Done ]");
        // The failed print added nothing: the printed text is still the second slip.
        assertEquals(slip, printer.printed());
        tap("Done");
        waitFor("Main Menu", "Transactions");
    }

    private static void deposit(String amount) {
        tap("Transactions");
        waitFor("Cash Deposit");
        tap("Cash Deposit");
        waitFor("(Depositor account mobile number)", "(Depositor name)");
        // Fields: the depositor's number without its country code, the amount, the depositor's
        // name and the logged-in account's PIN.
        type(1, "820000002");
        type(2, amount);
        type(3, "Joe Soap");
        type(4, "1234");
        tap("Submit");
        waitFor("Please confirm the details are correct");
        tap("Yes");
    }
}
