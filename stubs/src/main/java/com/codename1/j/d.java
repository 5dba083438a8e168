/* Stand-in for Codename One's io.CharArrayReader (obfuscated j.d): a java.io.Reader over a char[]. */
package com.codename1.j;

public class d extends java.io.CharArrayReader {

    public d(char[] buf) {
        super(buf);
    }
}
