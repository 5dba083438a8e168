// Stand-in for the block cipher interface of the obfuscated lightweight crypto library (org.a.a.a_2)
// that the padded block cipher org.a.a.d.c runs: b() block size, a(boolean, c_2) init,
// a(in, inOff, out, outOff) one block.
package org.a.a;

public interface a_2 {
    int b();

    void a(boolean forEncryption, c_2 params) throws IllegalArgumentException;

    int a(byte[] in, int inOff, byte[] out, int outOff) throws e_2, IllegalStateException;
}
