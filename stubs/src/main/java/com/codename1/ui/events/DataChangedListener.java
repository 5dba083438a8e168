/* Stand-in for Codename One's ui.events.DataChangedListener under its real name: a bridge over the
   obfuscated r.b.d that hands the change on to dataChanged. */
package com.codename1.ui.events;

import com.codename1.r.b.d;

public interface DataChangedListener extends d {
    void dataChanged(int type, int index);

    default void a(int type, int index) {
        dataChanged(type, index);
    }
}
