/* Stand-in for Codename One's impl.android.AndroidNativeUtil: the Android activity the app runs
 * in. The host hands it in with setActivity (tests: a Robolectric activity); null means the app
 * is not on Android. */
package com.codename1.impl.android;

import android.app.Activity;

public class AndroidNativeUtil {

    private static volatile Activity activity;

    public static Activity getActivity() {
        return activity;
    }

    /** Host entry point; null clears the activity. */
    public static void setActivity(Activity current) {
        activity = current;
    }
}
