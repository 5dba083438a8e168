/* Stand-in for Codename One's system.NativeLookup (obfuscated q.c): a(Class) = create, handed on to
 * the stand-in NativeLookup (an <Interface>Impl while AndroidNativeUtil holds an activity, else null). */
package com.codename1.q;

import com.codename1.system.NativeLookup;

public class c {

    public static <T extends b_2> T a(Class<T> type) {
        return type.cast(NativeLookup.create(type));
    }
}
