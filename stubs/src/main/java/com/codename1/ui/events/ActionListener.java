/* Stand-in for Codename One's ui.events.ActionListener under its real name: a bridge over the
   obfuscated r.b.b_2 that hands the event on to actionPerformed. */
package com.codename1.ui.events;

import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;

public interface ActionListener extends b_2 {
    void actionPerformed(ActionEvent evt);

    default void a(a_2 e) {
        actionPerformed(e instanceof ActionEvent ? (ActionEvent) e : new ActionEvent(e.getSource()));
    }
}
