/* Stand-in for Codename One's ui.Dialog (obfuscated name r.o): a form shown over the current one,
   with a title label. A modal show blocks its caller until the dialog is disposed: on the
   event-dispatch thread it goes on running queued work meanwhile (a nested loop), elsewhere it
   waits. A timeout disposes it by itself. Shown, it prints "=== Dialog: <title> ===" and its texts. */
package com.codename1.r;

public class o extends u {
    /** Set by subclasses (dispose when tapped outside); kept as given. */
    public boolean A;
    private final ab title = new ab();
    private volatile boolean disposed = true;
    private volatile long timeout;
    private boolean disposeOnOutsideTap;
    private volatile String shownPosition;
    private final Object monitor = new Object();

    public o() {
    }

    /** getTitleComponent() */
    public ab ca() {
        return title;
    }

    /** getTitleStyle() */
    public com.codename1.r.g.g cb() {
        return title.bb();
    }

    /** setDisposeWhenPointerOutOfBounds(dispose) */
    public void H(boolean dispose) {
        this.disposeOnOutsideTap = dispose;
    }

    /** setTimeout(milliseconds): a shown dialog disposes itself after this long. */
    public void a(long millis) {
        this.timeout = millis;
    }

    private void open(String position, boolean modal) {
        shownPosition = position;
        boolean wasShown = !disposed;
        disposed = false;
        p.c().showDialog(this);
        if (!wasShown && timeout > 0) {
            final long wait = timeout;
            Thread timer = new Thread(new Runnable() {
                public void run() {
                    try {
                        Thread.sleep(wait);
                    } catch (InterruptedException e) {
                        return;
                    }
                    p.c().a(new Runnable() {
                        public void run() {
                            cm();
                        }
                    });
                }
            }, "Dialog timeout");
            timer.setDaemon(true);
            timer.start();
        }
        if (modal) {
            p.c().runUntil(new java.util.function.BooleanSupplier() {
                public boolean getAsBoolean() {
                    return disposed;
                }
            }, monitor);
        }
    }

    /** show(): modal. */
    @Override
    public void ck() {
        open("Center", true);
    }

    /** show(top, bottom, left, right): modal. */
    public void a(int top, int bottom, int left, int right) {
        open("Center", true);
    }

    /**
     * show(top, bottom, left, right, includeTitle): modeless. Its one caller (the card dialog)
     * shows the dialog and goes on to change its content and start the card read, and shows it
     * again after each change.
     */
    public void b(int top, int bottom, int left, int right, boolean includeTitle) {
        open("Center", false);
    }

    /** showPacked(position, modal) */
    public void b(String position, boolean modal) {
        open(position, modal);
    }

    /** showModeless() */
    public void cl() {
        open(shownPosition == null ? "Center" : shownPosition, false);
    }

    /** dispose(): off the screen; a modal show waiting on it returns. */
    @Override
    public void cm() {
        disposed = true;
        p.c().dispose(this);
        synchronized (monitor) {
            monitor.notifyAll();
        }
    }

    /**
     * show(title, text, ok, cancel): a modal message dialog; true when the user picked ok (a null or
     * empty cancel shows only the ok button).
     */
    public static boolean a(String titleText, String text, String ok, String cancel) {
        final o dialog = new o();
        final boolean[] okPicked = new boolean[1];
        dialog.ca().b(titleText);
        dialog.a(new com.codename1.r.e.a_2());
        dialog.a((Object) "Center", new ap(text));
        m buttons = new m(new com.codename1.r.e.b_2(1));
        d_2 okButton = new d_2(ok);
        okButton.a(new com.codename1.r.b.b_2() {
            public void a(com.codename1.r.b.a_2 evt) {
                okPicked[0] = true;
                dialog.cm();
            }
        });
        buttons.a(okButton);
        if (cancel != null && !cancel.isEmpty()) {
            d_2 cancelButton = new d_2(cancel);
            cancelButton.a(new com.codename1.r.b.b_2() {
                public void a(com.codename1.r.b.a_2 evt) {
                    dialog.cm();
                }
            });
            buttons.a(cancelButton);
        }
        dialog.a((Object) "South", buttons);
        dialog.ck();
        return okPicked[0];
    }

    @Override
    String header() {
        String t = title.bT();
        if (t == null || t.trim().isEmpty()) {
            Class<?> c = namedClass();
            t = c == o.class ? null : c.getSimpleName();
        }
        return t == null ? "=== Dialog ===" : "=== Dialog: " + t + " ===";
    }

    @Override
    public String toString() {
        return header() + (disposed ? " (disposed)" : " at " + shownPosition) + (disposeOnOutsideTap ? ", outside tap disposes" : "");
    }
}
