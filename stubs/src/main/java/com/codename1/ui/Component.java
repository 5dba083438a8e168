/* Stand-in for Codename One's ui.Component under its real name: the obfuscated r.k_2 is the
   component class and implements this interface, so the few real-named uses (casts, arrays) meet it. */
package com.codename1.ui;

public interface Component {
}
