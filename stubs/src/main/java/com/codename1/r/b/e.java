/* Stand-in for Codename One's ui.events.FocusListener (obfuscated name r.b.e). */
package com.codename1.r.b;

import com.codename1.r.k_2;

public interface e {
    /** focusGained(component) */
    void a(k_2 cmp);

    /** focusLost(component) */
    void b(k_2 cmp);
}
