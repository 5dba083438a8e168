/* Stand-in for Codename One's ui.Form (obfuscated name r.u): a top-level container with a content
   pane (the content calls go to it), a back command, listeners and registered animations. Showing
   makes it the current form and prints its plain rendering. The input entry point back() fires its
   back command on the event-dispatch thread. */
package com.codename1.r;

import com.codename1.r.a.Transition;
import com.codename1.r.b.b_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class u extends m {
    private m contentPane;
    private volatile j_2 backCommand;
    private final List<b_2> pointerListeners = new CopyOnWriteArrayList<>();
    private final List<b_2> orientationListeners = new CopyOnWriteArrayList<>();
    private final List<b_2> sizeListeners = new CopyOnWriteArrayList<>();
    private final List<com.codename1.r.a.a_2> animations = new CopyOnWriteArrayList<>();
    private Transition transitionIn;
    private Transition transitionOut;
    private com.codename1.r.c.a_2 scrollSize;
    private k_2 focusedComponent;
    private boolean cyclicFocus;
    volatile String lastRendering;

    public u() {
        m pane = new m();
        a(pane);
        contentPane = pane;
    }

    @Override
    m target() {
        return contentPane == null ? this : contentPane;
    }

    /** getContentPane() */
    public m bY() {
        return contentPane;
    }

    /** show() */
    public void ck() {
        p.c().showForm(this);
    }

    /** showBack() */
    public void cj() {
        p.c().showForm(this);
    }

    /** dispose(): takes this form (a dialog) off the screen. */
    public void cm() {
        p.c().dispose(this);
    }

    /** setBackCommand(command) */
    public void d(j_2 command) {
        this.backCommand = command;
    }

    /** Input entry point: the device's back key; fires the back command on the EDT, if one is set. */
    public void back() {
        final j_2 cmd = backCommand;
        if (cmd != null) {
            p.c().a(new Runnable() {
                public void run() {
                    cmd.a(new com.codename1.ui.events.ActionEvent(cmd));
                }
            });
        }
    }

    /** setFocused(component) */
    public void B(k_2 cmp) {
        focusedComponent = cmp;
        p.c().focus(cmp);
    }

    /** setTransitionInAnimator(transition) */
    public void a(Transition t) {
        transitionIn = t;
    }

    /** setTransitionOutAnimator(transition) */
    public void b(Transition t) {
        transitionOut = t;
    }

    /** registerAnimated(animation): stepped every 100 ms while this form is shown. */
    public void a(com.codename1.r.a.a_2 animation) {
        if (!animations.contains(animation)) {
            animations.add(animation);
        }
        p.c().startAnimations();
    }

    /** deregisterAnimated(animation) */
    public void d(com.codename1.r.a.a_2 animation) {
        animations.remove(animation);
    }

    void animate() {
        boolean changed = false;
        for (com.codename1.r.a.a_2 a : animations) {
            changed |= a.f();
        }
        if (changed) {
            H();
        }
    }

    /** setScrollSize(size) */
    public void a(com.codename1.r.c.a_2 size) {
        scrollSize = size;
    }

    /** Told when the form is scrolled (direction); the stand-in has no scrolling input. */
    public void b(int direction) {
    }

    /** setCyclicFocus(cyclic) */
    public void i(boolean cyclic) {
        cyclicFocus = cyclic;
    }

    /** addPointerPressedListener(listener): told of every tap on this form. */
    public void c(b_2 listener) {
        pointerListeners.add(listener);
    }

    /** addOrientationListener(listener) */
    public void j(b_2 listener) {
        orientationListeners.add(listener);
    }

    /** addSizeChangedListener(listener) */
    public void l(b_2 listener) {
        sizeListeners.add(listener);
    }

    /** removes the listener from this form's listeners. */
    public void k(b_2 listener) {
        pointerListeners.remove(listener);
        orientationListeners.remove(listener);
        sizeListeners.remove(listener);
    }

    void firePointer(k_2 target) {
        fire(pointerListeners, target);
    }

    void fireOrientation() {
        fire(orientationListeners, this);
        fire(sizeListeners, this);
    }

    String header() {
        return "=== Form: " + namedClass().getSimpleName() + " ===";
    }

    @Override
    public String toString() {
        return header();
    }
}
