/* Stand-in for Codename One's ui.Dialog: a form shown over the current one,
   with a title label. A modal show blocks its caller until the dialog is disposed: on the
   event-dispatch thread it goes on running queued work meanwhile (a nested loop), elsewhere it
   waits. A timeout disposes it by itself. Shown, it prints "=== Dialog: <title> ===" and its texts. */
package com.codename1.ui;

public class Dialog extends Form {
    private final Label title = new Label();
    private volatile boolean disposed = true;
    private volatile long timeout;
    private boolean disposeOnOutsideTap;
    private volatile String shownPosition;
    private final Object monitor = new Object();

    public Dialog() {
    }

    public Label getTitleComponent() {
        return title;
    }

    public com.codename1.ui.plaf.Style getTitleStyle() {
        return title.getStyle();
    }

    /**
     * The flag only shows in toString and no tap disposes the dialog here, unlike Codename One,
     * which disposes it on a tap outside its bounds.
     */
    public void setDisposeWhenPointerOutOfBounds(boolean dispose) {
        this.disposeOnOutsideTap = dispose;
    }

    /** setTimeout(milliseconds): a shown dialog disposes itself after this long. */
    public void setTimeout(long millis) {
        this.timeout = millis;
    }

    private void open(String position, boolean modal) {
        shownPosition = position;
        boolean wasShown = !disposed;
        disposed = false;
        Display.getInstance().showDialog(this);
        if (!wasShown && timeout > 0) {
            final long wait = timeout;
            Thread timer = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    Display.getInstance().callSerially(new Runnable() {
                        public void run() {
                            dispose();
                        }
                    });
                }
            }, "Dialog timeout");
            timer.setDaemon(true);
            timer.start();
        }
        if (modal) {
            Display.getInstance().runUntil(new java.util.function.BooleanSupplier() {
                public boolean getAsBoolean() {
                    return disposed;
                }
            }, monitor);
        }
    }

    /** show(): modal. */
    @Override
    public void show() {
        open("Center", true);
    }

    /** show(top, bottom, left, right): modal. */
    public void show(int top, int bottom, int left, int right) {
        open("Center", true);
    }

    /**
     * show(top, bottom, left, right, includeTitle): modeless. Its one caller (the card dialog)
     * shows the dialog and goes on to change its content and start the card read, and shows it
     * again after each change.
     */
    public void show(int top, int bottom, int left, int right, boolean includeTitle) {
        open("Center", false);
    }

    public void showPacked(String position, boolean modal) {
        open(position, modal);
    }

    public void showModeless() {
        open(shownPosition == null ? "Center" : shownPosition, false);
    }

    /** dispose(): off the screen; a modal show waiting on it returns. */
    @Override
    public void dispose() {
        disposed = true;
        Display.getInstance().dispose(this);
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }

    /**
     * show(title, text, ok, cancel): a modal message dialog; true when the user picked ok (a null or
     * empty cancel shows only the ok button).
     */
    public static boolean show(String titleText, String text, String ok, String cancel) {
        final Dialog dialog = new Dialog();
        final boolean[] okPicked = new boolean[1];
        dialog.getTitleComponent().setText(titleText);
        dialog.setLayout(new com.codename1.ui.layouts.BorderLayout());
        dialog.addComponent((Object) "Center", new TextArea(text));
        Container buttons = new Container(new com.codename1.ui.layouts.BoxLayout(1));
        Button okButton = new Button(ok);
        okButton.addActionListener(new com.codename1.ui.events.ActionListener() {
            public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                okPicked[0] = true;
                dialog.dispose();
            }
        });
        buttons.addComponent(okButton);
        if (cancel != null && !cancel.isEmpty()) {
            Button cancelButton = new Button(cancel);
            cancelButton.addActionListener(new com.codename1.ui.events.ActionListener() {
                public void actionPerformed(com.codename1.ui.events.ActionEvent evt) {
                    dialog.dispose();
                }
            });
            buttons.addComponent(cancelButton);
        }
        dialog.addComponent((Object) "South", buttons);
        dialog.show();
        return okPicked[0];
    }

    @Override
    String header() {
        String t = title.getText();
        if (t == null || t.trim().isEmpty()) {
            Class<?> c = namedClass();
            t = c == Dialog.class ? null : c.getSimpleName();
        }
        return t == null ? "=== Dialog ===" : "=== Dialog: " + t + " ===";
    }

    @Override
    public String toString() {
        return header() + (disposed ? " (disposed)" : " at " + shownPosition) + (disposeOnOutsideTap ? ", outside tap disposes" : "");
    }
}
