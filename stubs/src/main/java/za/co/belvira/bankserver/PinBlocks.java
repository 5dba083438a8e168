// Stands in for the bank's server (the app's server cannot be had): reads the card PIN blocks
// the app sends (CSEC, CSEC1, CSEC2) - ISO 9564 format-0 blocks encrypted with triple DES (ECB,
// PKCS#7 padding) under the key that settings.config names PIN_BLOCK_KEY, as hex text.
package za.co.belvira.bankserver;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class PinBlocks {

    /**
     * The clear PIN in an encrypted block for the card number, or null when the block does not
     * decrypt to a format-0 PIN block for that card.
     */
    static String decryptPin(String hexBlock, String pan, String hexKey) {
        if (hexBlock == null || pan == null || pan.length() < 2 || !hexBlock.matches("([0-9A-Fa-f]{16})+")) {
            return null;
        }
        byte[] block;
        try {
            byte[] key = fromHex(hexKey);
            byte[] tripleDesKey = new byte[24];
            System.arraycopy(key, 0, tripleDesKey, 0, key.length);
            if (key.length == 16) {
                System.arraycopy(key, 0, tripleDesKey, 16, 8);
            }
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(tripleDesKey, "DESede"));
            block = cipher.doFinal(fromHex(hexBlock));
        } catch (GeneralSecurityException e) {
            return null;
        }
        if (block.length != 8) {
            return null;
        }
        // Card number field: 0000 and the rightmost 12 digits without the check digit.
        StringBuilder panField = new StringBuilder(pan.substring(0, pan.length() - 1));
        while (panField.length() < 12) {
            panField.insert(0, '0');
        }
        byte[] panBlock = fromHex("0000" + panField.substring(panField.length() - 12));
        StringBuilder clear = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            clear.append(String.format("%02X", (block[i] ^ panBlock[i]) & 0xFF));
        }
        // PIN field: 0, the PIN length, the PIN, padded with F.
        int length = Character.digit(clear.charAt(1), 16);
        if (clear.charAt(0) != '0' || length < 4 || length > 12) {
            return null;
        }
        String pin = clear.substring(2, 2 + length);
        String fill = clear.substring(2 + length);
        return pin.matches("[0-9]+") && fill.matches("F*") ? pin : null;
    }

    private static byte[] fromHex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
