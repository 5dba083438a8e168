/* Stand-in for Codename One's ui.Display under its real name: a thin wrapper over the obfuscated
   r.p, which holds the event-dispatch thread and the screen. */
package com.codename1.ui;

import com.codename1.r.p;

import java.io.InputStream;

public class Display {
    private static final Display INSTANCE = new Display();

    private Display() {
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    public String getPlatformName() {
        return p.c().ab();
    }

    public InputStream getResourceAsStream(Class cls, String name) {
        return p.c().a(cls, name);
    }

    /** callSerially(runnable) */
    public void a(Runnable r) {
        p.c().a(r);
    }
}
