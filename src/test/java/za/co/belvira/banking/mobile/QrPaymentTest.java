/*
 * Drives one logged-in app session through the QR payment flow against a local bank server. The
 * tests run in name order, and each one starts where the last left off. The class setup logs the
 * customer in and opens the payment form. The first test leaves 25.50 in the amount field, so the
 * second test only types a description. That test reads the new code from the server, checks how
 * the screen groups it, decodes the QR image, pays it from another account and compares both
 * balances. The last two tests shorten the code's lifetime so the status screen ends on TimedOut.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.codename1.ui.Screen;
import com.codename1.ui.Label;
import com.codename1.ui.Image;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import za.co.belvira.bankserver.BankServer;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;

/** A QR payment request, the code's QR image and polling; one app run. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class QrPaymentTest {

    /**
     * Account that requests payment; the server's latest code is looked up by this number.
     */
    private static final String CUSTOMER = "27820000002";
    /**
     * Account that pays the code in the second test; only its balance change is checked.
     */
    private static final String PAYER = "27820000001";

    /**
     * Shared by all tests so balances, codes and the code lifetime can be read and changed between
     * UI steps.
     */
    private static BankServer bank;

    @BeforeClass
    public static void loggedIn() throws Exception {
        bank = server();
        freshDevice();
        logIn(CUSTOMER, "4321");
        waitFor("Main Menu", "[ QR Payment ]");
        tap("QR Payment");
        waitFor("Form: QrCodePaymentScreen", "(Amount)", "(Description)");
    }

    @Test
    public void a_anAmountThatIsNoNumberOrAnEmptyDescriptionIsRefusedBeforeSending() {
        // Field 1 is the amount and field 2 the description; two decimal points make the amount
        // invalid.
        type(1, "12.5.0");
        type(2, "Lunch");
        tap("Submit");
        waitFor("The amount is not valid");
        tap("Done");
        type(1, "25.50");
        type(2, "");
        tap("Submit");
        waitFor("Description may not be empty");
        tap("Done");
        // Both refusals stay on the form and keep the typed amount, and no code reaches the
        // server.
        waitFor("Form: QrCodePaymentScreen", "> 25.50");
        assertNull(bank.getLatestCode(CUSTOMER));
    }

    @Test
    public void b_theCodeShowsWithItsQrImageUntilAnotherAccountPaysIt() throws Exception {
        long balance = bank.getBalance(CUSTOMER);
        long payerBalance = bank.getBalance(PAYER);
        type(2, "Lunch");
        tap("Submit");
        waitFor("Awaiting payment", "2D Code : ");
        String code = bank.getLatestCode(CUSTOMER);
        // The label groups the code as three digits, three digits, then the rest; for example,
        // 123456789 shows as 123 456 789.
        String shown = "2D Code : " + code.substring(0, 3) + " " + code.substring(3, 6) + " " + code.substring(6);
        waitFor(shown);
        // While a code waits for payment the inactivity watchdog is not running; once the flow
        // returns to the menu it must be running again.
        assertFalse("no inactivity logout while the code waits", LogoutWatchdog.INSTANCE.isInitiated());
        assertEquals(code, qrImageText(Screen.find(shown)));
        assertEquals("New", bank.getCodeStatus(code));

        // The payer presents the code straight to the server; "000" is the success reply code.
        assertEquals("000", bank.presentPayment(code, PAYER));
        waitFor("Payment Status", "Status: Claimed", "Amount: R 25.50", "Paid by: " + PAYER);
        tap("Done");
        waitFor("Main Menu", "[ QR Payment ]");
        assertTrue(LogoutWatchdog.INSTANCE.isInitiated());
        // Balances are in cents: R 25.50 is 2550, added to the customer's balance and taken from
        // the payer's.
        assertEquals(balance + 2550, (long) bank.getBalance(CUSTOMER));
        assertEquals(payerBalance - 2550, (long) bank.getBalance(PAYER));
    }

    @Test
    public void c_aCodeNotPaidWithinItsTtlEndsAsTimedOut() {
        long balance = bank.getBalance(CUSTOMER);
        // A two-second lifetime lets the code expire while the status screen polls, with nobody
        // paying it.
        bank.setCodeTtlSeconds(2);
        tap("QR Payment");
        waitFor("Form: QrCodePaymentScreen");
        type(1, "10");
        type(2, "Bread");
        tap("Submit");
        waitFor("Awaiting payment");
        String code = bank.getLatestCode(CUSTOMER);
        waitFor("Payment Status", "Status: TimedOut");
        tap("Done");
        waitFor("Main Menu", "[ QR Payment ]");
        assertEquals("TimedOut", bank.getCodeStatus(code));
        // An expired code moves no money.
        assertEquals(balance, (long) bank.getBalance(CUSTOMER));
    }

    @Test
    public void d_aLargeAmountIsRequestedToTheCent() {
        // Set again so this request also expires quickly; the status screen must keep the cent in
        // 200000.01 rather than rounding it.
        bank.setCodeTtlSeconds(2);
        tap("QR Payment");
        waitFor("Form: QrCodePaymentScreen");
        type(1, "200000.01");
        type(2, "Car");
        tap("Submit");
        waitFor("Payment Status", "Status: TimedOut", "Amount: R 200000.01");
        tap("Done");
        waitFor("Main Menu", "[ QR Payment ]");
    }

    /** The text of the QR code the label's icon shows, once the image has arrived (polled). */
    private static String qrImageText(Label label) throws Exception {
        // The label's icon is read through its declared method named icon; setAccessible lets the
        // reflective call reach it whatever its visibility.
        Method icon = Label.class.getDeclaredMethod("icon");
        icon.setAccessible(true);
        // LIMIT_MS comes from AppDriver and bounds how long the image is polled.
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (true) {
            Image image = (Image) icon.invoke(label);
            try {
                // The image's RGB pixels go to ZXing. A decode that fails with ReaderException is
                // retried every 100 ms until the deadline passes, then rethrown.
                RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), image.getRGB());
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            } catch (ReaderException unreadable) {
                if (System.currentTimeMillis() > end) {
                    throw unreadable;
                }
                Thread.sleep(100);
            }
        }
    }
}
