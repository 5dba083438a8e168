// Stand-in for a triple-DES block cipher engine of the obfuscated crypto library, run by the padded
// block cipher org.a.a.d.c; each 8-byte block is handed on to javax.crypto DESede/ECB/NoPadding.
// The key (org.a.a.e.a_2) is 24 bytes, or 16 bytes used as K1 K2 K1.
package org.a.a.c;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.a.a.c_2;
import org.a.a.e_2;

public class a_2 implements org.a.a.a_2 {
    private Cipher cipher;

    public int b() {
        return 8;
    }

    public void a(boolean forEncryption, c_2 params) throws IllegalArgumentException {
        byte[] key = ((org.a.a.e.a_2) params).a();
        byte[] key3 = new byte[24];
        System.arraycopy(key, 0, key3, 0, key.length);
        if (key.length == 16) {
            System.arraycopy(key, 0, key3, 16, 8);
        }
        try {
            cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(forEncryption ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key3, "DESede"));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public int a(byte[] in, int inOff, byte[] out, int outOff) throws e_2, IllegalStateException {
        try {
            return cipher.update(in, inOff, 8, out, outOff);
        } catch (GeneralSecurityException e) {
            throw new e_2(e.getMessage());
        }
    }
}
