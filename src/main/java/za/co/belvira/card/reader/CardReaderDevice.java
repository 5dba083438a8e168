package za.co.belvira.card.reader;

import android.app.Activity;
import android.content.Context;

/**
 * getState must return a ReaderStatus ordinal, because disconnect passes it on unchanged as the
 * status index.
 */
public interface CardReaderDevice {

    /**
     * Does a check to see if the reader is supported
     */
    boolean probe(Context appCtx, Activity activity);

    /**
     * Read from the device
     */
    void onRead(int jobId, int actionIndex, String options);


    /**
     * Return the current status of the reader as defined in {@link ReaderStatus}
     */
    int getState();

}
