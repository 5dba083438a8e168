/* Stand-in for Codename One's system.NativeInterface (obfuscated q.b_2): a() = isSupported. */
package com.codename1.q;

public interface b_2 {

    boolean a();
}
