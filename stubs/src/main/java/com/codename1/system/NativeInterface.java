/* Stand-in for Codename One's system.NativeInterface: isSupported(). */
package com.codename1.system;

public interface NativeInterface {

    boolean isSupported();
}
