package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import za.co.belvira.bankserver.BankServer;

/** The claim query with one open claim, then claiming it: one app run, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClaimTest {

    private static final String USER = "27820000002";
    private static BankServer server;
    private static String code;

    @BeforeClass
    public static void linkWithAClaimWaiting() throws Exception {
        server = server();
        // Sends 5000 cents (R50.00) from 27820000001, and the returned secret code is what the
        // user must type to claim it.
        code = server.sendMoney("27820000001", USER, 5000);
        freshDevice();
        startApp();
        waitFor("Existing customer");
        // Waits for the StartupThread and the state machine's first refresh to finish before
        // tapping.
        waitForStartup();
        tap("Existing customer");
        waitFor("(PIN)");
        type(1, "820000002");
        type(2, "4321");
        tap("Link");
        waitFor("Your account has been linked");
        tap("Done");
        waitFor("(SMS PIN)");
        type(1, "4321");
        type(2, "4321");
        type(3, "4321");
        tap("Submit");
        waitFor("Device data downloaded successfully");
        tap("Done");
    }

    @Test
    public void a_oneClaimOpensTheClaimScreen() {
        waitFor("Claim sent money", "(Secret Code)", "(From Number)", "(0.00)", "[ Skip ]", "[ Claim ]");
        assertEquals("SingleClaim", stored("STATE"));
    }

    @Test
    public void b_letterInSecretCodeIsRefused() {
        // An unchanged TRNNR afterwards shows that the refused claim sent nothing.
        Object trnnr = stored("TRNNR");
        type(1, "12a456");
        type(2, "820000001");
        type(3, "50.00");
        tap("Claim");
        waitFor("=== Dialog: Error ===", "Secret code");
        tap("Done");
        assertEquals("nothing sent", trnnr, stored("TRNNR"));
    }

    @Test
    public void c_shortSenderNumberIsRefused() {
        Object trnnr = stored("TRNNR");
        type(1, code);
        type(2, "8200");
        tap("Claim");
        waitFor("Minimum length is 9 digits");
        tap("Done");
        assertEquals("nothing sent", trnnr, stored("TRNNR"));
        // The claim sent in setup is still open.
        assertEquals(1, server.getOpenClaims(USER).size());
    }

    @Test
    public void d_aRefusedClaimKeepsTheValuesThenClaimsTheMoneyAndEndsAtLogin() {
        type(1, code);
        type(2, "820000001");
        type(3, "40.00");
        tap("Claim");
        waitFor("Amount: R40.00");
        tap("Yes");
        waitFor("No claim matches the secret code, sender and amount");
        tap("Done");
        waitFor("Claim sent money", "> " + code, "> 820000001", "> 40.00", "[ +27 ]");
        type(3, "50.00");
        tap("Claim");
        waitFor("Secret code: " + code, "From number: +27820000001", "Amount: R50.00");
        tap("Yes");
        waitFor("=== Dialog: Success ===", "From: 27820000001", "Amount: R 50.00", "Balance: R 1050.00");
        tap("Done");
        waitFor("> " + USER, "[ Login ]");
        assertEquals(0, server.getOpenClaims(USER).size());
        // The balance is in cents: R1000.00 plus the 5000 claimed gives 105000, the R1050.00 the
        // dialog showed.
        assertEquals(Long.valueOf(105000), server.getBalance(USER));
        assertEquals("BundlePackage", stored("STATE"));
    }

    @Test
    public void e_anAmountWithCentsIsClaimedAsTyped() {
        // A second transfer of 820 cents; the app starts again in this JVM and downloads the
        // bundle before the claim screen shows.
        String second = server.sendMoney("27820000001", USER, 820);
        startApp();
        waitFor("Device data downloaded successfully");
        tap("Done");
        waitFor("Claim sent money", "(Secret Code)", "[ Claim ]");
        type(1, second);
        type(2, "820000001");
        type(3, "8.20");
        tap("Claim");
        waitFor("Amount: R8.20");
        tap("Yes");
        waitFor("=== Dialog: Success ===", "Amount: R 8.20");
        // 105000 + 820 = 105820 cents, so R8.20 was credited exactly.
        assertEquals(Long.valueOf(105820), server.getBalance(USER));
    }
}
