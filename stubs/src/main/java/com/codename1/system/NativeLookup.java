/* Stand-in for Codename One's system.NativeLookup: create(Class) returns a new instance of
 * <Interface>Impl from the interface's package, but only while AndroidNativeUtil holds an
 * Android activity; otherwise null (no native side), as on a desktop. */
package com.codename1.system;

import com.codename1.impl.android.AndroidNativeUtil;

public class NativeLookup {

    public static <T extends NativeInterface> T create(Class<T> type) {
        if (AndroidNativeUtil.getActivity() == null) {
            return null;
        }
        try {
            Class<?> impl = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
            return type.cast(impl.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
            System.out.println("[ERROR] NativeLookup " + type.getName() + ": " + e);
            return null;
        }
    }
}
