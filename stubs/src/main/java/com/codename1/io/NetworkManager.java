/* Stand-in for Codename One's io.NetworkManager: one network thread runs the
 * queued ConnectionRequests (j.e) in order; a failed request (no response, or an HTTP error code)
 * fires the error listeners (until one consumes the event) with an ActionEvent whose source is
 * the request, on the event-dispatch thread. isQueueIdle() waits until nothing is queued or running, at most the
 * manager's timeout, so a caller polling it sees the end of its request at once. */
package com.codename1.io;

import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetworkManager {

    private static final NetworkManager INSTANCE = new NetworkManager();

    private final LinkedList<ConnectionRequest> queue = new LinkedList<>();
    private final List<ActionListener> errorListeners = new CopyOnWriteArrayList<>();
    private ConnectionRequest running;
    private Thread thread;
    private volatile int timeout = 60000;

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /** setTimeout, in milliseconds: the default for requests that set none. */
    public void setTimeout(int millis) {
        this.timeout = millis;
    }

    public void addErrorListener(ActionListener listener) {
        errorListeners.add(listener);
    }

    public void removeErrorListener(ActionListener listener) {
        errorListeners.remove(listener);
    }

    public synchronized void addToQueue(ConnectionRequest request) {
        queue.add(request);
        if (thread == null) {
            thread = new Thread(this::runQueue, "Network Thread");
            thread.setDaemon(true);
            thread.start();
        }
        notifyAll();
    }

    /** kill: takes the request off the queue, or aborts it if it is running. Does not wait. */
    public void kill(ConnectionRequest request) {
        ConnectionRequest current;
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
    public synchronized boolean isQueueIdle() {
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
            ConnectionRequest request;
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

    private void fireError(final ConnectionRequest request) {
        if (errorListeners.isEmpty()) {
            return;
        }
        com.codename1.ui.Display.getInstance().callSerially(new Runnable() {
            @Override
            public void run() {
                ActionEvent event = new ActionEvent(request);
                for (ActionListener listener : errorListeners) {
                    if (event.isConsumed()) {
                        break;
                    }
                    listener.actionPerformed(event);
                }
            }
        });
    }
}
