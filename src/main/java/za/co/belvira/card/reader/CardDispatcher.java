/*
 * Routes results from the native reader back to the callbacks that requested them. Each request
 * registers its callback under a new integer job id. The native side later calls dispatchResult
 * with that id and with the source, action and status as enum ordinals. Delivery runs on the
 * Codename One EDT through callSerially, and the callback map is static state shared by every job.
 */
package za.co.belvira.card.reader;

import com.codename1.ui.Display;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.card.CardReaderAction;
import za.co.belvira.card.CardSource;

public class CardDispatcher {

    /** Maps callback ids to their callbacks */
    private static final Map<Integer, ReadCallback> callbacks = new HashMap<>();

    private static int nextId = 0;


    static int register(ReadCallback callback){
        callbacks.put(nextId, callback);
        // The id is returned before the increment, so the first job gets 0, the next 1, and ids
        // are not reused.
        return nextId++;
    }

    public static void dispatchResult(final int sourceIndex, final int actionIndex, final int id, final int statusIndex, final byte[] data) {

        // A result for an unknown or already freed id is dropped without any callback.
        final ReadCallback callback = callbacks.get(id);
        if (callback != null) {

            Display.getInstance().callSerially(new Runnable() {
                @Override
                public void run() {

                    // Ordinals map straight to enum positions, for example statusIndex 1 gives
                    // ERROR; an out-of-range index throws here on the EDT.
                    ReaderStatus status = ReaderStatus.values()[statusIndex];
                    // Terminal statuses free the entry. READING, OPEN and CLOSED keep it, so later
                    // results for the same job still reach the callback.
                    switch (status) {
                        case SUCCESS:
                        case TIMEOUT:
                        case ERROR:
                            // Free this up
                            callbacks.remove(id);
                            break;
                    }

                    callback.onResult(
                            CardSource.values()[sourceIndex],
                            CardReaderAction.values()[actionIndex],
                            status,
                            data
                    );
                }
            });
        }
    }

}
