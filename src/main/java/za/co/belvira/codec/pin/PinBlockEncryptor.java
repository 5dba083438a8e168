package za.co.belvira.codec.pin;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

import za.co.belvira.banking.mobile.singleton.Settings;

/**
 * Encrypts a PIN as an ISO 9564 format-0 PIN block under the triple-DES key of the setting
 * PIN_BLOCK_KEY (16 or 24 bytes as hex). The 8-byte block goes through the padded block cipher,
 * whose padding adds a whole block, so the result is 16 bytes as 32 hex digits.
 */
public class PinBlockEncryptor {

    private static final String HEX = "0123456789ABCDEF";

    public static String encryptPin(String pin, String cardNumber) {
        // PIN field: 0, the PIN length, the PIN, padded with F.
        StringBuilder pinField = new StringBuilder("0").append(HEX.charAt(pin.length())).append(pin);
        while (pinField.length() < 16) {
            pinField.append('F');
        }
        // Card number field: 0000 and the rightmost 12 digits without the check digit.
        StringBuilder panField = new StringBuilder(cardNumber.substring(0, cardNumber.length() - 1));
        while (panField.length() < 12) {
            // Numbers shorter than 12 digits after the check digit is dropped are left-padded with
            // zeros.
            panField.insert(0, '0');
        }
        byte[] block = fromHex(pinField.toString());
        byte[] pan = fromHex("0000" + panField.substring(panField.length() - 12));
        for (int i = 0; i < block.length; i++) {
            // XOR of the two 8-byte fields gives the clear PIN block.
            block[i] ^= pan[i];
        }

        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new DESedeEngine());
        // The setting holds the key as hex. DESedeEngine accepts only 16- or 24-byte keys; any
        // other length makes init throw.
        cipher.init(true, new KeyParameter(fromHex(Settings.INSTANCE.getString("PIN_BLOCK_KEY"))));
        // With the padding, 8 input bytes give 16 output bytes.
        byte[] out = new byte[cipher.getOutputSize(block.length)];
        int length = cipher.processBytes(block, 0, block.length, out, 0);
        try {
            length += cipher.doFinal(out, length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e.getMessage());
        }

        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Upper-case hex, two digits per byte; the & 0xF masks the sign bits that >> carries
            // down from a negative byte.
            hex.append(HEX.charAt((out[i] >> 4) & 0xF)).append(HEX.charAt(out[i] & 0xF));
        }
        return hex.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Expects an even number of hex digits; an odd trailing digit is ignored.
            bytes[i] = (byte) (Character.digit(hex.charAt(2 * i), 16) << 4 | Character.digit(hex.charAt(2 * i + 1), 16));
        }
        return bytes;
    }
}
