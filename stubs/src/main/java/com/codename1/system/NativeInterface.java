/* Stand-in for Codename One's system.NativeInterface: the base of a native bridge interface. */
package com.codename1.system;

public interface NativeInterface {

    boolean isSupported();
}
