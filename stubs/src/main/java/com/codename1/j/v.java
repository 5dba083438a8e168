/* Stand-in for Codename One's io.Util (obfuscated j.v): a(..) = readToString. */
package com.codename1.j;

import java.io.IOException;
import java.io.InputStream;

public class v {

    public static String a(InputStream in) throws IOException {
        return com.codename1.io.Util.readToString(in);
    }

    public static String a(InputStream in, String encoding) throws IOException {
        return com.codename1.io.Util.readToString(in, encoding);
    }
}
