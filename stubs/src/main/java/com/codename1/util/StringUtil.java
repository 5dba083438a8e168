/* Stand-in for Codename One's util.StringUtil: replaceAll of plain text
 * (no regular expression). */
package com.codename1.util;

public class StringUtil {

    public static String replaceAll(String source, String pattern, String replace) {
        return source.replace(pattern, replace);
    }
}
