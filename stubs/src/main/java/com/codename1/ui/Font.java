/* Stand-in for Codename One's ui.Font under its real name: a thin bridge over the obfuscated r.s. */
package com.codename1.ui;

import com.codename1.r.s;

public class Font extends s {
    private Font(s base) {
        super(base);
    }

    /** createTrueTypeFont(name, file) */
    public static Font a(String name, String file) {
        return new Font(s.a(name, file));
    }

    public static Font createTrueTypeFont(String name, String file) {
        return a(name, file);
    }

    /** derive(size, weight) */
    @Override
    public Font a(float size, int weight) {
        return new Font(super.a(size, weight));
    }
}
