/* Stand-in for Codename One's ui.events.FocusListener. */
package com.codename1.ui.events;

import com.codename1.ui.Component;

public interface FocusListener {
    void focusGained(Component cmp);

    void focusLost(Component cmp);
}
