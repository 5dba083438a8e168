package za.co.belvira.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.co.belvira.banking.mobile.AppDriver.setting;

import android.app.Activity;
import android.os.Looper;

import com.codename1.impl.android.AndroidNativeUtil;
import com.tps.msr.MagneticStripeReader;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.a.a.d.c;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import za.co.belvira.card.reader.CardService;
import za.co.belvira.card.reader.ReadCallback;
import za.co.belvira.card.reader.ReaderStatus;
import za.co.belvira.codec.pin.PinBlockEncryptor;
import za.co.belvira.codec.query.QueryStrings;

/**
 * Card data: a swipe on a TPS terminal, its track 2 checked, the card number extracted and masked,
 * and the PIN block encrypted against it.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDataTest {

    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";
    private static final String TRACK2 = ";4111111111111111=25121010000012345678?";

    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    private final ReadCallback callback = (source, action, status, data) -> results.add(new Object[] {action, status, data});

    @Before
    public void setUp() throws Exception {
        AndroidNativeUtil.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        setting("CARD_DATA_SEPARATOR", "|");
        setting("PIN_BLOCK_KEY", KEY);
    }

    @After
    public void tearDown() {
        AndroidNativeUtil.setActivity(null);
    }

    @Test
    public void swipeOnTpsTerminalGivesTrack2() throws Exception {
        ShadowBuild.setModel("TPS390");
        CardService.getInstance().open(callback, null);
        Object[] opened = next();
        assertEquals(CardReaderAction.INITIALISE, opened[0]);
        assertEquals(ReaderStatus.SUCCESS, opened[1]);

        CardService.getInstance().openWithId(callback, 5, "|");
        MagneticStripeReader.swipe("%B4111111111111111^DOE/J^2512101?", TRACK2, "");
        Object[] read = next();
        assertEquals(CardReaderAction.READ, read[0]);
        assertEquals(ReaderStatus.SUCCESS, read[1]);

        byte[] data = (byte[]) read[2];
        assertTrue(QueryStrings.isValidResponse(data));
        String track2 = QueryStrings.splitResponse(data)[1];
        assertEquals(TRACK2, track2);
        assertTrue(QueryStrings.hasValueSegment(track2));
        assertEquals("4111111111111111", QueryStrings.extractValue(track2));
        assertEquals("411111******1111", QueryStrings.maskValue(track2));
    }

    @Test
    public void malformedTrack2IsRejected() {
        assertFalse(QueryStrings.hasValueSegment(";41111=2512?"));
        assertFalse(QueryStrings.hasValueSegment(";4111111111111111D2512?"));
        assertFalse(QueryStrings.hasValueSegment(";4111111111111111=25?"));
        assertFalse(QueryStrings.isValidResponse("%B4111^DOE?|;41111111111111112512?|".getBytes()));
    }

    @Test
    public void pinBlockDecryptsBackToIsoFormat0() throws Exception {
        String encrypted = PinBlockEncryptor.encryptPin("1234", "4111111111111111");
        assertEquals(32, encrypted.length());   // the PIN block and a whole padding block

        c cipher = new c(new org.a.a.c.a_2());
        cipher.a(false, new org.a.a.e.a_2(hex(KEY)));
        byte[] in = hex(encrypted);
        byte[] out = new byte[16];
        int length = cipher.a(in, 0, in.length, out, 0);
        length += cipher.a(out, length);
        assertEquals(8, length);
        // PIN field 041234FFFFFFFFFF xor card number field 0000111111111111
        assertEquals("041225EEEEEEEEEE", String.format("%016X", new java.math.BigInteger(1, java.util.Arrays.copyOf(out, 8))));
    }

    private Object[] next() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object[] result = results.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        assertNotNull("no card reader result", null);
        return null;
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
