// Stand-in for the invalid cipher text exception of the obfuscated crypto library (org.a.a.h): a
// corrupted pad block.
package org.a.a;

public class h extends Exception {
    public h(String message) {
        super(message);
    }
}
