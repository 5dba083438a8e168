/* Stand-in for Codename One's ui.Command (obfuscated name r.j_2): a named action; the code makes
   each one as an anonymous subclass that says what it does. */
package com.codename1.r;

import com.codename1.r.b.b_2;

public abstract class j_2 implements b_2 {
    final String name;

    public j_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Command[" + name + "]";
    }
}
