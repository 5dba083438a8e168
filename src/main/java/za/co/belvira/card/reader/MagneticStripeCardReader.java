package za.co.belvira.card.reader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tps.msr.MagneticStripeReader;

import za.co.belvira.card.CardReaderAction;

/**
 * The magnetic-stripe reader of the TPS terminals. A read waits on its own thread for a swipe and
 * posts the tracks, joined by the separator given as the read options, or TIMEOUT.
 */
public class MagneticStripeCardReader implements CardReaderDevice {

    private static final String TAG = MagneticStripeCardReader.class.getName();

    /**
     * Holds a ReaderStatus ordinal. It is volatile because the read thread writes it while other
     * threads call getState.
     */
    private volatile int state = ReaderStatus.CLOSED.ordinal();

    @Override
    public boolean probe(Context appCtx, Activity activity) {
        if (MagneticStripeReader.open(appCtx)) {
            state = ReaderStatus.OPEN.ordinal();
            return true;
        }
        return false;
    }

    /**
     * The action index is the swipe timeout in seconds, and the options are the track separator.
     */
    @Override
    public void onRead(final int jobId, final int timeoutSeconds, final String separator) {
        // Stays READING from this call until the swipe thread ends, whatever the outcome.
        state = ReaderStatus.READING.ordinal();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] tracks = null;
                try {
                    // Seconds to milliseconds in long arithmetic, so large timeouts do not
                    // overflow int. Example: 30 gives 30000.
                    tracks = MagneticStripeReader.read(timeoutSeconds * 1000L);
                } catch (InterruptedException e) {
                    Log.d(TAG, "read interrupted");
                }
                state = ReaderStatus.OPEN.ordinal();
                // An interrupted read also leaves tracks null, so it is reported as TIMEOUT.
                if (tracks == null) {
                    CardReaderImpl.postCardResult(CardReaderAction.READ.ordinal(), jobId, ReaderStatus.TIMEOUT.ordinal(), null);
                } else {
                    // Example: tracks "A" and "B" with separator "|" give "A|B".
                    StringBuilder data = new StringBuilder(tracks[0]);
                    for (int i = 1; i < tracks.length; i++) {
                        data.append(separator).append(tracks[i]);
                    }
                    CardReaderImpl.postCardResult(CardReaderAction.READ.ordinal(), jobId, ReaderStatus.SUCCESS.ordinal(), data.toString().getBytes());
                }
            }
        }).start();
    }

    @Override
    public int getState() {
        return state;
    }
}
