/* Stand-in for Codename One's io.CharArrayReader: a java.io.Reader over a char[]. */
package com.codename1.io;

public class CharArrayReader extends java.io.CharArrayReader {

    public CharArrayReader(char[] buf) {
        super(buf);
    }
}
