/* Stand-in for Codename One's ui.Command: a named action; the code makes
   each one as an anonymous subclass that says what it does. */
package com.codename1.ui;

import com.codename1.ui.events.ActionListener;

/**
 * Abstract here, unlike Codename One's Command, so each needs a body.
 */
public abstract class Command implements ActionListener {
    final String name;

    public Command(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Command[" + name + "]";
    }
}
