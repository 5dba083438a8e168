/* Stand-in for Codename One's ui.animations.CommonTransitions (obfuscated name r.a.d). */
package com.codename1.r.a;

public class d extends Transition {
    private d(int duration) {
        super(duration);
    }

    /** createEmpty(): a transition that takes no time. */
    public static d c() {
        return new d(0);
    }
}
