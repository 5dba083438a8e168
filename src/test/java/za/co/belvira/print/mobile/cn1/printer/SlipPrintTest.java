/*
 * Prints a slip through PrinterController to a simulated Bluetooth printer made by PrinterRig,
 * then compares the bytes that arrive with an ESC/POS stream built by hand. The expected stream is
 * one ESC @ reset followed by two passes of pass(): the first pass has the MERCHANT COPY line and
 * the second does not. The second test sends a slip with no connected printer and waits for a
 * callback registered in CallbackRegistry to receive ERROR.
 */
package za.co.belvira.print.mobile.cn1.printer;

import static org.junit.Assert.assertEquals;

import com.codename1.impl.android.AndroidNativeUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.belvira.banking.mobile.AppDriver;
import za.co.belvira.banking.mobile.PrinterRig;

/**
 * A slip printed on a Bluetooth receipt printer: the bytes that reach its RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
public class SlipPrintTest {

    /**
     * MERCHANT COPY sits inside the slip, yet it appears in only one of the two expected passes.
     */
    private static final String SLIP = "2L| |D|BELVIRA|n|Amount 100.00|u|Ref 42|r|Thank you"
            + "|B|123456789012|B|qr:ABC|Q| |n|MERCHANT COPY|Q| |C| |f| ";

    @After
    public void tearDown() {
        AndroidNativeUtil.setActivity(null);
    }

    @Test
    public void slipBytesReachThePrinterTwice() throws Exception {
        // The rig is created before the controller, and later waitForPrinted returns what reached
        // its socket.
        PrinterRig rig = new PrinterRig("InnerPrinter");

        PrinterController controller = new PrinterController();
        controller.setDeviceMode(true);
        controller.setPrinterModel("InnerPrinter");
        controller.setLabel("Belvira Bank");
        controller.setData(logo());
        controller.connect(0);
        controller.writeText(1, SLIP);
        controller.disconnect(2);

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        // ESC @ resets the printer once, at the start of the whole job, not once per pass.
        expected.write(new byte[] {0x1b, 0x40});
        pass(expected, true);   // without auto-cut the second copy (merchant) prints first
        pass(expected, false);
        // ISO-8859-1 maps each byte to one char, so bytes 0x80 to 0xff survive the trip into a
        // String and a failed assertEquals shows where the streams differ.
        String bytes = expected.toString("ISO-8859-1");
        assertEquals(bytes, rig.waitForPrinted(bytes));
    }

    @Test
    public void aSlipSentWithoutAConnectedPrinterReportsAnError() throws Exception {
        new PrinterRig("InnerPrinter");
        final PrintStatus[] result = new PrintStatus[1];
        int id = CallbackRegistry.register((command, status) -> result[0] = status);
        new PrinterController().writeText(id, SLIP);
        // The result arrives through the callback, so the test waits for ERROR instead of checking
        // right after writeText.
        AppDriver.waitUntil(AppDriver.LIMIT_MS, () -> result[0] == PrintStatus.ERROR);
    }

    /** A 16x4 black PNG. */
    private static byte[] logo() throws Exception {
        // A new TYPE_INT_RGB image is all zero, meaning all 64 pixels are black.
        BufferedImage image = new BufferedImage(16, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void pass(ByteArrayOutputStream out, boolean merchant) throws Exception {
        // logo: GS v 0, 48 bytes x 4 rows, centred on 384 dots (dots 184-199)
        out.write(new byte[] {0x1d, 0x76, 0x30, 0x00, 48, 0, 4, 0});
        // Worked example: the 16-dot logo is centred on the 384-dot line, which is 48 bytes wide.
        // (384-16)/2 gives dot 184, and 184/8 gives byte 23, so bytes 23 and 24 are 0xff in each
        // of the 4 rows.
        for (int row = 0; row < 4; row++) {
            byte[] line = new byte[48];
            line[23] = (byte) 0xff;
            line[24] = (byte) 0xff;
            out.write(line);
        }
        // ESC ! sets the print mode: 0x30 sets the double-height and double-width bits for the
        // text after "D", 0x80 sets underline after "u", and 0x01 selects font B for the footer
        // label.
        line(out, new byte[] {0x1b, 0x21, 0x30}, "BELVIRA", new byte[] {0x1b, 0x21, 0x00});
        line(out, new byte[] {0x1b, 0x21, 0x00}, "Amount 100.00", new byte[] {0x1b, 0x21, 0x00});
        line(out, new byte[] {0x1b, 0x21, (byte) 0x80}, "Ref 42", new byte[] {0x1b, 0x21, 0x00});
        // GS B 1 turns reverse printing on for the text after "r", and GS B 0 turns it off again.
        line(out, new byte[] {0x1d, 0x42, 0x01}, "Thank you", new byte[] {0x1d, 0x42, 0x00});
        // EAN-13: HRI font 1 below the bars, width 4, height 128, then GS k 'C' with 12 digits
        out.write(new byte[] {0x1d, 0x66, 0x01, 0x1d, 0x48, 0x02, 0x1d, 0x77, 0x04, 0x1d, 0x68, (byte) 0x80, 0x0a,
                0x1d, 0x6b, 0x43, 12});
        out.write("123456789012".getBytes("US-ASCII"));
        // QR: module size 12, error level L, store "ABC", print it
        out.write(new byte[] {0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x43, 12, 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x45, 0x30,
                0x1d, 0x28, 0x6b, 6, 0, 0x31, 0x50, 0x30, 'A', 'B', 'C', 0x1d, 0x28, 0x6b, 3, 0, 0x31, 0x51, 0x30, 0x0a});
        if (merchant) {
            line(out, new byte[] {0x1b, 0x21, 0x00}, "MERCHANT COPY", new byte[] {0x1b, 0x21, 0x00});
        }
        // ESC J 1 feeds one dot, followed by a newline, before the footer.
        out.write(new byte[] {0x1b, 0x4a, 0x01, '\n'});
        line(out, new byte[] {0x1b, 0x21, 0x01}, "Belvira Bank", new byte[] {0x1b, 0x21, 0x01});
        // The separator line has no prefix bytes, only a reset of the print mode after it.
        line(out, new byte[0], "===========================", new byte[] {0x1b, 0x21, 0x00});
        // ESC J 30 feeds 30 dots, then GS V 1 makes a partial cut, followed by three line feeds.
        out.write(new byte[] {0x1b, 0x4a, 30, 0x1d, 0x56, 0x01, '\n', '\n', '\n'});
    }

    /**
     * Each line is written as its prefix bytes, then the text plus "\n" in ASCII, then its suffix
     * bytes.
     */
    private static void line(ByteArrayOutputStream out, byte[] before, String text, byte[] after) throws Exception {
        out.write(before);
        out.write((text + "\n").getBytes("US-ASCII"));
        out.write(after);
    }
}
