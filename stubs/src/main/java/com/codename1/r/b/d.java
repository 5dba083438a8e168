/* Stand-in for Codename One's ui.events.DataChangedListener (obfuscated name r.b.d). */
package com.codename1.r.b;

public interface d {
    /** dataChanged(type, index) */
    void a(int type, int index);
}
