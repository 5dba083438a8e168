/* Stand-in for Codename One's ui.animations.CommonTransitions. */
package com.codename1.ui.animations;

public class CommonTransitions extends Transition {
    private CommonTransitions(int duration) {
        super(duration);
    }

    /** createEmpty(): a transition that takes no time. */
    public static CommonTransitions createEmpty() {
        return new CommonTransitions(0);
    }
}
