/* Stand-in for Codename One's io.Properties (obfuscated j.t): a key/value table;
 * a(key, defaultValue) = getProperty, the value stored under key, else defaultValue. */
package com.codename1.j;

public class t extends java.util.Properties {

    public String a(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }
}
