/* Stand-in for Codename One's util.StringUtil (obfuscated s.k): a(..) = replaceAll of plain text
 * (no regular expression). */
package com.codename1.s;

public class k {

    public static String a(String source, String pattern, String replace) {
        return source.replace(pattern, replace);
    }
}
