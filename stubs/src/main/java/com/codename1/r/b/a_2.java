/* Stand-in for Codename One's ui.events.ActionEvent (obfuscated name r.b.a_2): the event handed to
   action listeners; it keeps its source and whether a listener consumed it. */
package com.codename1.r.b;

public class a_2 {
    private final Object source;
    private boolean consumed;

    public a_2(Object source) {
        this.source = source;
    }

    /** consume(): later listeners in the same dispatch are skipped. */
    public void g() {
        consumed = true;
    }

    /** The component, command or request that fired this event. */
    public Object getSource() {
        return source;
    }

    /** Whether a listener consumed this event. */
    public boolean isConsumed() {
        return consumed;
    }
}
