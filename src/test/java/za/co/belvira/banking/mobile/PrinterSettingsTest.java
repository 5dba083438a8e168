/*
 * Drives printer settings against a bonded Bluetooth printer named InnerPrinter that the rig sets
 * up. The test logs in and opens Printer Settings. It then turns printing on with the first
 * switch, chooses InnerPrinter, connects with the second switch, prints a test page that the rig
 * collects from the socket, disconnects, and finally chooses another printer.
 */
package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static za.co.belvira.banking.mobile.AppDriver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Printer settings on an Android device with a bonded InnerPrinter. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingsTest {

    @Test
    public void enableChooseConnectPrintTestPageDisconnect() throws Exception {
        // The rig is built before the app starts so that the bonded printer and activity are in
        // place.
        PrinterRig printer = new PrinterRig("InnerPrinter");
        server();
        freshDevice();
        logIn("27820000002", "4321");
        waitFor("Main Menu", "Settings");
        tap("Settings");
        waitFor("Printer Settings");
        tap("Printer Settings");
        waitFor("Form: PrinterSettingsForm", "Enable printing", "Choose printer", "MPT-II", "Print test page");

        // The first switch on screen turns printing on.
        PrinterRig.toggle(1);
        waitFor("Printing is enabled");
        tap("Done");
        assertEquals(Boolean.TRUE, stored("PRINT_ENABLED"));

        choose("InnerPrinter");
        waitFor("Form: PrinterSettingsForm", "InnerPrinter");

        // The second switch connects the chosen printer, whose name is then stored.
        PrinterRig.toggle(2);
        waitFor("Printer connected");
        tap("Done");
        assertEquals("InnerPrinter", stored("PRINTER_NAME"));

        tap("Print test page");
        // Waits until the socket has received every line of the slip, then returns all bytes
        // received.
        String slip = printer.waitForPrinted("Term : TEST PRINTER PAGE", "This is your test slip",
                "Entity : Belvira Township", "Thank you for banking with Belvira");
        assertTrue(slip.startsWith("\u001b@"));   // the printer was initialised on connect
        waitFor("Form: PrinterSettingsForm", "[ Print test page ]");

        // The same switch again disconnects the printer.
        PrinterRig.toggle(2);
        waitFor("The printer is not connected");
        tap("Done");

        choose("MobiPrintIII");   // the connection type follows the printer
        waitFor("Form: PrinterSettingsForm", "v MobiPrintIII", "v Internal");
    }
}
