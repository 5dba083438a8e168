// Stand-in for the message digest of the obfuscated crypto library (org.a.a.f_2), as the random
// generator org.a.a.f.a_2 uses it; hands on to java.security.MessageDigest.
package org.a.a;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class f_2 {
    private final MessageDigest digest;

    /**
     * A digest of the named java.security algorithm, e.g. "SHA-256".
     */
    public f_2(String algorithm) throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance(algorithm);
    }

    /**
     * The digest size in bytes.
     */
    public int a() {
        return digest.getDigestLength();
    }

    public void a(byte in) {
        digest.update(in);
    }

    public void a(byte[] in, int inOff, int len) {
        digest.update(in, inOff, len);
    }

    /**
     * Writes the digest at outOff and resets; returns its size.
     */
    public int a(byte[] out, int outOff) {
        try {
            return digest.digest(out, outOff, digest.getDigestLength());
        } catch (DigestException e) {
            throw new e_2(e.getMessage());
        }
    }
}
