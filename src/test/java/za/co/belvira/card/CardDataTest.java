package za.co.belvira.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static za.co.belvira.banking.mobile.AppDriver.setting;

import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.belvira.codec.pin.PinBlockEncryptor;
import za.co.belvira.codec.query.QueryStrings;

/**
 * Card data: a malformed track 2 refused, and the PIN block encrypted against the card number.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDataTest {

    /**
     * hex(KEY) gives 16 bytes, which DESedeEngine takes as a two-key triple DES key; the
     * decryption below uses KEY directly.
     */
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

    @Before
    public void setUp() throws Exception {
        setting("CARD_DATA_SEPARATOR", "|");
        // The check below decrypts with KEY itself, so it passes only if the encryption takes its
        // key from this setting.
        setting("PIN_BLOCK_KEY", KEY);
    }

    @Test
    public void malformedTrack2IsRejected() {
        // Each string breaks one part of a track 2: a 5-digit card number, D in place of the =
        // separator, and a two-digit expiry.
        assertFalse(QueryStrings.hasValueSegment(";41111=2512?"));
        assertFalse(QueryStrings.hasValueSegment(";4111111111111111D2512?"));
        assertFalse(QueryStrings.hasValueSegment(";4111111111111111=25?"));
        // A whole response split by the | separator set above, whose track 2 has no = separator.
        assertFalse(QueryStrings.isValidResponse("%B4111^DOE?|;41111111111111112512?|".getBytes()));
    }

    @Test
    public void pinBlockDecryptsBackToIsoFormat0() throws Exception {
        String encrypted = PinBlockEncryptor.encryptPin("1234", "4111111111111111");
        assertEquals(32, encrypted.length());   // the PIN block and a whole padding block

        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new DESedeEngine());
        cipher.init(false, new KeyParameter(hex(KEY)));
        byte[] in = hex(encrypted);
        byte[] out = new byte[16];
        // 32 hex digits are 16 bytes; removing the padding in doFinal must leave exactly one
        // 8-byte block.
        int length = cipher.processBytes(in, 0, in.length, out, 0);
        length += cipher.doFinal(out, length);
        assertEquals(8, length);
        // PIN field 041234FFFFFFFFFF xor card number field 0000111111111111
        assertEquals("041225EEEEEEEEEE", String.format("%016X", new java.math.BigInteger(1, java.util.Arrays.copyOf(out, 8))));
    }

    /**
     * Two hex digits make a byte; an odd trailing digit is dropped and a non-hex pair throws
     * NumberFormatException.
     */
    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
