/* Stand-in for Codename One's ui.events.DataChangedListener. */
package com.codename1.ui.events;

public interface DataChangedListener {
    void dataChanged(int type, int index);
}
