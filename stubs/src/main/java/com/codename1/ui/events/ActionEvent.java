/* Stand-in for Codename One's ui.events.ActionEvent: the event handed to
   action listeners; it keeps its source and whether a listener consumed it. */
package com.codename1.ui.events;

public class ActionEvent {
    private final Object source;
    private boolean consumed;

    public ActionEvent(Object source) {
        this.source = source;
    }

    /** consume(): later listeners in the same dispatch are skipped. */
    public void consume() {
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
