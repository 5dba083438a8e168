/* Stand-in for Codename One's io.Properties: a key/value table; getProperty(key, defaultValue) is
 * the value stored under key, else defaultValue. */
package com.codename1.io;

public class Properties extends java.util.Properties {
}
