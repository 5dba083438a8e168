/*
 * Android side of the bridge. The detected device is kept in a static field that initialise sets
 * and that disconnect and readCard use directly, so initialise must have found a device first.
 * Every result goes through postCardResult, which switches to the Android UI thread and hands it
 * to CardDispatcher.
 */
package za.co.belvira.card.reader;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.codename1.impl.android.AndroidNativeUtil;

import za.co.belvira.card.CardReaderAction;
import za.co.belvira.card.CardSource;

/**
 * Android side of the card bridge: detects the reader and posts results back to the dispatcher.
 */
public class CardReaderImpl {

    private static final String TAG = CardReaderImpl.class.getName();

    private static CardReaderDevice reader;

    private static Context getAppContext() {
        return AndroidNativeUtil.getActivity().getApplicationContext();
    }

    private static Activity getActivity() {
        return AndroidNativeUtil.getActivity();
    }

    /**
     * Arguments are ordinals so they cross the native boundary as ints. The source is always
     * reported as MAGNETIC_STRIP.
     */
    public static void postCardResult(final int actionIndex, final int id, final int statusIndex, final byte[] data) {
        // Post this to the Android UI thread
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CardDispatcher.dispatchResult(CardSource.MAGNETIC_STRIP.ordinal(), actionIndex, id, statusIndex, data);
            }
        });
    }

    public void initialise(int id, String model) {

        // A failed detection replaces any reader found earlier with null.
        reader = DeviceModels.detectDevice(getAppContext(), getActivity(), model);
        if (reader != null) {
            postCardResult(CardReaderAction.INITIALISE.ordinal(), id, ReaderStatus.SUCCESS.ordinal(), null);
        } else {
            postCardResult(CardReaderAction.INITIALISE.ordinal(), id, ReaderStatus.ERROR.ordinal(), null);
        }
    }

    public void disconnect(int id) {

        // The device's state ordinal becomes the status. SUCCESS, ERROR or TIMEOUT free the job in
        // the dispatcher; OPEN or CLOSED keep it.
        int state = reader.getState();
        postCardResult(CardReaderAction.DISCONNECT.ordinal(), id, state, null);
    }

    public void readCard(int id, int actionIndex, String options) {

        Log.d(TAG, "readCard: " + id + " : " + actionIndex + " : " + options);
        // Nothing is posted here. Any result for this job id must come from the device.
        reader.onRead(id, actionIndex, options);

    }


    public boolean isReady() {
        return true;
    }

    /**
     * Only the model is matched and the hardware is not probed, so this can return true while
     * initialise still reports ERROR.
     */
    public boolean isSupported(String model) {
        return DeviceModels.isKnownDevice(getAppContext(), getActivity(), model);
    }

}
