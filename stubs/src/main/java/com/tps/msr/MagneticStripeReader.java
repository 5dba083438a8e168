// Stand-in for the magnetic-stripe reader built into the TPS390/TPS550/TPS900 terminals (the
// vendor SDK is not known). A swipe is the track data the host presents through swipe(); read
// waits for the next swipe while the reader is open.
package com.tps.msr;

import android.content.Context;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MagneticStripeReader {

    private static final LinkedBlockingQueue<String[]> swipes = new LinkedBlockingQueue<String[]>();
    private static volatile boolean open;

    /**
     * Powers the reader up; swipes made while it was closed are not kept.
     */
    public static synchronized boolean open(Context context) {
        if (!open) {
            swipes.clear();
            open = true;
        }
        return open;
    }

    /**
     * The tracks of the next swipe (track 1, 2 and 3; an unread track is empty), or null when no
     * card is swiped within the timeout or the reader is closed.
     */
    public static String[] read(long timeoutMillis) throws InterruptedException {
        return open ? swipes.poll(timeoutMillis, TimeUnit.MILLISECONDS) : null;
    }

    /**
     * A card drawn through the reader: what the host (a test) presents as the card's tracks.
     */
    public static void swipe(String track1, String track2, String track3) {
        if (open) {
            swipes.add(new String[] {track1, track2, track3});
        }
    }
}
