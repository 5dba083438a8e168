/* Stand-in for Codename One's ui.animations.Transition (never named in the code; the type of
   Form's transition setters). A transition only records how long it runs. */
package com.codename1.ui.animations;

public abstract class Transition {
    final int duration;

    Transition(int duration) {
        this.duration = duration;
    }
}
