/* Stand-in for Codename One's ui.Display: the one event-dispatch thread (EDT,
   started lazily) with its queue, the current form and the shown dialogs, classpath resources, a
   fixed 720x1280 screen, the orientation lock, execute(url) and exitApplication. Each time a form
   or dialog is shown (and when a shown one is repainted and its texts changed) the plain rendering
   is printed to standard output: a header line, then one line per text. */
package com.codename1.ui;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class Display {
    /**
     * The size follows only the orientation lock, never a device; Codename One reports the real
     * display size.
     */
    private static final int SCREEN_WIDTH = 720;
    private static final int SCREEN_HEIGHT = 1280;
    private static final Display INSTANCE = new Display();
    private static volatile Runnable exitHook = new Runnable() {
        public void run() {
            System.exit(0);
        }
    };
    private static volatile boolean exited;

    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private volatile Thread edt;
    private volatile Thread animator;
    private volatile Form currentForm;
    private final List<Dialog> dialogs = new CopyOnWriteArrayList<>();
    private volatile Component focused;
    private volatile Boolean portraitLock;
    private volatile boolean virtualKeyboardShown = true;
    private final List<String> executedUrls = new CopyOnWriteArrayList<>();

    private Display() {
    }

    public static Display getInstance() {
        return INSTANCE;
    }

    // ----- event-dispatch thread -----

    private synchronized void ensureEdt() {
        if (edt == null) {
            Thread t = new Thread(new Runnable() {
                public void run() {
                    while (true) {
                        try {
                            runSafely(queue.take());
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }, "EDT");
            t.setDaemon(true);
            edt = t;
            t.start();
        }
    }

    private static void runSafely(Runnable r) {
        try {
            r.run();
        } catch (Throwable t) {
            System.err.println("Exception on the EDT: " + t);
            t.printStackTrace();
        }
    }

    boolean isEdt() {
        return Thread.currentThread() == edt;
    }

    /** callSerially(runnable): runs it later on the EDT. */
    public void callSerially(Runnable r) {
        ensureEdt();
        queue.add(r);
    }

    /** callSeriallyAndWait(runnable): runs it on the EDT and waits until it has run. */
    public void callSeriallyAndWait(final Runnable r) {
        if (isEdt()) {
            r.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        callSerially(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * invokeAndBlock(runnable): on the EDT the runnable runs on another thread while the EDT goes on
     * with its queued work until the runnable is done; off the EDT it just runs.
     */
    public void invokeAndBlock(Runnable r) {
        if (!isEdt()) {
            r.run();
            return;
        }
        final Thread worker = new Thread(r, "invokeAndBlock");
        worker.start();
        runUntil(new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !worker.isAlive();
            }
        }, null);
    }

    /**
     * Blocks until the condition holds: on the EDT by running queued work meanwhile (a nested
     * loop), elsewhere by waiting on the monitor (notified when the condition may have changed).
     */
    void runUntil(BooleanSupplier condition, Object monitor) {
        if (isEdt()) {
            while (!condition.getAsBoolean()) {
                try {
                    Runnable next = queue.poll(20, TimeUnit.MILLISECONDS);
                    if (next != null) {
                        runSafely(next);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            return;
        }
        Object lock = monitor == null ? new Object() : monitor;
        synchronized (lock) {
            while (!condition.getAsBoolean()) {
                try {
                    lock.wait(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** startThread(runnable, name): a new thread, not yet started. */
    public Thread startThread(Runnable r, String name) {
        return new Thread(r, name);
    }

    /**
     * Test entry point: waits until the EDT has run everything queued before this
     * call (callSeriallyAndWait of an empty runnable).
     */
    public void flush() {
        if (isEdt()) {
            return;
        }
        CountDownLatch reached = new CountDownLatch(1);
        callSerially(reached::countDown);
        try {
            reached.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ----- forms and dialogs -----

    /** getCurrent(): the top shown dialog, else the current form. */
    public Form getCurrent() {
        int n = dialogs.size();
        if (n > 0) {
            try {
                return dialogs.get(n - 1);
            } catch (IndexOutOfBoundsException e) {
                return currentForm;
            }
        }
        return currentForm;
    }

    /** A form shown replaces whatever is on screen, dialogs included: a modal one's caller goes on. */
    void showForm(Form form) {
        for (Dialog dialog : dialogs) {
            dialog.dispose();
        }
        currentForm = form;
        form.revalidate();
        print(form);
    }

    void showDialog(Dialog dialog) {
        dialog.revalidate();
        if (dialogs.contains(dialog)) {
            repaint(dialog);
        } else {
            dialogs.add(dialog);
            print(dialog);
        }
    }

    void dispose(Form form) {
        dialogs.remove(form);
        if (focused != null && form.contains(focused)) {
            focused.focusChanged(false);
            focused = null;
        }
    }

    boolean isShown(Form form) {
        return form != null && (form == currentForm || dialogs.contains(form));
    }

    void focus(Component cmp) {
        Component old = focused;
        if (old == cmp) {
            return;
        }
        focused = cmp;
        if (old != null) {
            old.focusChanged(false);
        }
        cmp.focusChanged(true);
    }

    // ----- plain rendering -----

    static String render(Form form) {
        List<String> lines = new ArrayList<>();
        lines.add(form.header());
        form.render(lines);
        return String.join(System.lineSeparator(), lines);
    }

    private static void print(Form form) {
        String text = render(form);
        form.lastRendering = text;
        synchronized (System.out) {
            System.out.println(text);
            System.out.flush();
        }
    }

    /** repaint(component): a shown form or dialog prints itself again when its texts changed. */
    void repaint(Component cmp) {
        Form form = Component.formOf(cmp);
        if (isShown(form)) {
            String text = render(form);
            if (!text.equals(form.lastRendering)) {
                print(form);
            }
        }
    }

    /** Repaints whatever is on screen (e.g. when a downloaded image arrives). */
    void repaintCurrent() {
        Form form = getCurrent();
        if (form != null) {
            repaint(form);
        }
    }

    /** Starts the animation clock: every 100 ms the shown forms' animations are stepped on the EDT. */
    synchronized void startAnimations() {
        if (animator != null) {
            return;
        }
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        return;
                    }
                    callSeriallyAndWait(new Runnable() {
                        public void run() {
                            if (currentForm != null) {
                                currentForm.stepAnimations();
                            }
                            for (Dialog d : dialogs) {
                                d.stepAnimations();
                            }
                        }
                    });
                }
            }
        }, "animations");
        t.setDaemon(true);
        animator = t;
        t.start();
    }

    // ----- screen, orientation, device -----

    public int getDisplayWidth() {
        return Boolean.FALSE.equals(portraitLock) ? SCREEN_HEIGHT : SCREEN_WIDTH;
    }

    public int getDisplayHeight() {
        return Boolean.FALSE.equals(portraitLock) ? SCREEN_WIDTH : SCREEN_HEIGHT;
    }

    public boolean isPortrait() {
        return getDisplayHeight() >= getDisplayWidth();
    }

    public void lockOrientation(boolean portrait) {
        boolean wasPortrait = isPortrait();
        portraitLock = portrait;
        orientationChanged(wasPortrait);
    }

    /** unlockOrientation(): the device is held upright again. */
    public void unlockOrientation() {
        boolean wasPortrait = isPortrait();
        portraitLock = null;
        orientationChanged(wasPortrait);
    }

    private void orientationChanged(boolean wasPortrait) {
        if (wasPortrait != isPortrait()) {
            final Form form = currentForm;
            if (form != null) {
                callSerially(new Runnable() {
                    public void run() {
                        form.fireOrientation();
                    }
                });
            }
        }
    }

    /**
     * Only recorded for toString; Codename One shows or hides the on-screen keyboard.
     */
    public void setShowVirtualKeyboard(boolean show) {
        virtualKeyboardShown = show;
    }

    /** getResourceAsStream(class, name): a leading "/" is the classpath root; other names are looked
        up beside the class, then at the root. */
    public InputStream getResourceAsStream(Class cls, String name) {
        Class<?> base = cls == null ? Display.class : cls;
        if (name.startsWith("/")) {
            return base.getResourceAsStream(name);
        }
        InputStream in = base.getResourceAsStream(name);
        return in != null ? in : base.getResourceAsStream("/" + name);
    }

    /** getPlatformName(): "and" while an Android activity is set, else "desktop". */
    public String getPlatformName() {
        return com.codename1.impl.android.AndroidNativeUtil.getActivity() != null ? "and" : "desktop";
    }

    /** execute(url): the URL is recorded, as the device would open it. */
    public void execute(String url) {
        executedUrls.add(url);
        System.out.println("[execute] " + url);
    }

    /** Test entry point: the last URL given to execute, or null. */
    public String getExecutedUrl() {
        int n = executedUrls.size();
        return n == 0 ? null : executedUrls.get(n - 1);
    }

    /** exitApplication(): the app ends; the exit hook runs (by default System.exit(0)). */
    public void exitApplication() {
        exited = true;
        exitHook.run();
    }

    /** Test entry point: what exitApplication runs (tests set one that only returns). */
    public static void setExitHook(Runnable hook) {
        exitHook = hook;
        exited = false;
    }

    /** Launcher and test entry point: whether the app has called exitApplication. */
    public static boolean isExited() {
        return exited;
    }

    @Override
    public String toString() {
        return "Display[" + getDisplayWidth() + "x" + getDisplayHeight() + ", keyboard " + (virtualKeyboardShown ? "shown" : "hidden") + "]";
    }
}
