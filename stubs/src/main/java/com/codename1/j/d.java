/* Stand-in for Codename One's io.CharArrayReader (obfuscated j.d): the same reader as
 * com.codename1.io.CharArrayReader, a java.io.Reader over a char[]. */
package com.codename1.j;

public class d extends com.codename1.io.CharArrayReader {

    public d(char[] buf) {
        super(buf);
    }
}
