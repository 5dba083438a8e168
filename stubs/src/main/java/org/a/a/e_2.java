// Stand-in for the data length exception of the obfuscated crypto library (org.a.a.e_2): a buffer
// too short or an incomplete last block.
package org.a.a;

public class e_2 extends RuntimeException {
    public e_2(String message) {
        super(message);
    }
}
