/* Stand-in for Codename One's ui.events.ActionListener (obfuscated name r.b.b_2). */
package com.codename1.r.b;

public interface b_2 {
    /** actionPerformed(event) */
    void a(a_2 event);
}
