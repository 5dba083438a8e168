/* Stand-in for Codename One's io.NetworkManager (obfuscated j.q): one network thread runs the
 * queued ConnectionRequests (j.e) in order; a failed request (no response, or an HTTP error code)
 * fires the error listeners (until one consumes the event) with an ActionEvent whose source is
 * the request, on the event-dispatch thread. f() (isQueueIdle) waits until nothing is queued or running, at most the
 * manager's timeout, so a caller polling it sees the end of its request at once. */
package com.codename1.j;

import com.codename1.r.b.a_2;
import com.codename1.r.b.b_2;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class q {

    private static final q INSTANCE = new q();

    private final LinkedList<e> queue = new LinkedList<>();
    private final List<b_2> errorListeners = new CopyOnWriteArrayList<>();
    private e running;
    private Thread thread;
    private volatile int timeout = 60000;

    /** getInstance */
    public static q e() {
        return INSTANCE;
    }

    /** setTimeout, in milliseconds: the default for requests that set none. */
    public void a(int millis) {
        this.timeout = millis;
    }

    /** addErrorListener */
    public void a(b_2 listener) {
        errorListeners.add(listener);
    }

    /** removeErrorListener */
    public void d(b_2 listener) {
        errorListeners.remove(listener);
    }

    /** addToQueue */
    public synchronized void b(e request) {
        queue.add(request);
        if (thread == null) {
            thread = new Thread(this::runQueue, "Network Thread");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    /** kill: takes the request off the queue, or aborts it if it is running. Does not wait. */
    public void c(e request) {
        e current;
        synchronized (this) {
            if (queue.remove(request)) {
                notifyAll();
                return;
            }
            current = running;
        }
        if (current == request) {
            request.kill();
        }
    }

    /** isQueueIdle: nothing queued or running (waits for that up to the manager's timeout). */
    public synchronized boolean f() {
        long end = System.currentTimeMillis() + Math.max(timeout, 1000);
        while (!idle()) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return idle();
    }

    private boolean idle() {
        return queue.isEmpty() && running == null;
    }

    private void runQueue() {
        while (true) {
            e request;
            synchronized (this) {
                while (queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException ie) {
                        // the network thread lives as long as the program
                    }
                }
                request = queue.removeFirst();
                running = request;
            }
            try {
                boolean ok = request.perform(timeout);
                if (!ok && !request.isKilled()) {
                    fireError(request);
                }
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                synchronized (this) {
                    running = null;
                    notifyAll();
                }
            }
        }
    }

    private void fireError(final e request) {
        if (errorListeners.isEmpty()) {
            return;
        }
        com.codename1.r.p.c().a(new Runnable() {
            @Override
            public void run() {
                a_2 event = new a_2(request);
                for (b_2 listener : errorListeners) {
                    if (event.isConsumed()) {
                        break;
                    }
                    listener.a(event);
                }
            }
        });
    }
}
