/* Stand-in for Codename One's ui.Form: a top-level container with a content
   pane (the content calls go to it), a back command, listeners and registered animations. Showing
   makes it the current form and prints its plain rendering. The input entry point back() fires its
   back command on the event-dispatch thread. */
package com.codename1.ui;

import com.codename1.ui.animations.Transition;
import com.codename1.ui.events.ActionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Form extends Container {
    /** Set by subclasses; the stand-in has no focus scrolling. */
    protected boolean focusScrolling;
    private Container contentPane;
    private volatile Command backCommand;
    private final List<ActionListener> pointerListeners = new CopyOnWriteArrayList<>();
    private final List<ActionListener> orientationListeners = new CopyOnWriteArrayList<>();
    private final List<ActionListener> sizeListeners = new CopyOnWriteArrayList<>();
    private final List<com.codename1.ui.animations.Animation> animations = new CopyOnWriteArrayList<>();
    private Transition transitionIn;
    private Transition transitionOut;
    private com.codename1.ui.geom.Dimension scrollSize;
    private Component focusedComponent;
    private boolean cyclicFocus;
    volatile String lastRendering;

    public Form() {
        Container pane = new Container();
        addComponent(pane);
        contentPane = pane;
    }

    @Override
    Container target() {
        return contentPane == null ? this : contentPane;
    }

    public Container getContentPane() {
        return contentPane;
    }

    public void show() {
        Display.getInstance().showForm(this);
    }

    /**
     * Same as show(), so no reverse transition plays, unlike Codename One.
     */
    public void showBack() {
        Display.getInstance().showForm(this);
    }

    /** dispose(): takes this form (a dialog) off the screen. */
    public void dispose() {
        Display.getInstance().dispose(this);
    }

    public void setBackCommand(Command command) {
        this.backCommand = command;
    }

    /** Input entry point: the device's back key; fires the back command on the EDT, if one is set. */
    public void back() {
        final Command cmd = backCommand;
        if (cmd != null) {
            Display.getInstance().callSerially(new Runnable() {
                public void run() {
                    cmd.actionPerformed(new com.codename1.ui.events.ActionEvent(cmd));
                }
            });
        }
    }

    public void setFocused(Component cmp) {
        focusedComponent = cmp;
        Display.getInstance().focus(cmp);
    }

    /**
     * Stored only; no transition plays when the form is shown, unlike Codename One.
     */
    public void setTransitionInAnimator(Transition t) {
        transitionIn = t;
    }

    public void setTransitionOutAnimator(Transition t) {
        transitionOut = t;
    }

    /** registerAnimated(animation): stepped every 100 ms while this form is shown. */
    public void registerAnimated(com.codename1.ui.animations.Animation animation) {
        if (!animations.contains(animation)) {
            animations.add(animation);
        }
        Display.getInstance().startAnimations();
    }

    public void deregisterAnimated(com.codename1.ui.animations.Animation animation) {
        animations.remove(animation);
    }

    void stepAnimations() {
        boolean changed = false;
        for (com.codename1.ui.animations.Animation a : animations) {
            changed |= a.animate();
        }
        if (changed) {
            repaint();
        }
    }

    public void setScrollSize(com.codename1.ui.geom.Dimension size) {
        scrollSize = size;
    }

    /** Told when the form is scrolled (direction); the stand-in has no scrolling input. */
    public void onScrollY(int direction) {
    }

    public void setCyclicFocus(boolean cyclic) {
        cyclicFocus = cyclic;
    }

    /** addPointerPressedListener(listener): told of every tap on this form. */
    public void addPointerPressedListener(ActionListener listener) {
        pointerListeners.add(listener);
    }

    public void addOrientationListener(ActionListener listener) {
        orientationListeners.add(listener);
    }

    public void addSizeChangedListener(ActionListener listener) {
        sizeListeners.add(listener);
    }

    /** removes the listener from this form's listeners. */
    public void removeOrientationListener(ActionListener listener) {
        // This stub also drops the listener from the pointer and size listeners; Codename One
        // removes only the orientation listener.
        pointerListeners.remove(listener);
        orientationListeners.remove(listener);
        sizeListeners.remove(listener);
    }

    void firePointer(Component target) {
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
