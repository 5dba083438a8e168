/* Stand-in for Codename One's ui.events.ActionEvent under its real name: a thin bridge over the
   obfuscated r.b.a_2; the stand-in's components fire events of this type. */
package com.codename1.ui.events;

import com.codename1.r.b.a_2;

public class ActionEvent extends a_2 {
    public ActionEvent(Object source) {
        super(source);
    }
}
