package za.co.belvira.print.mobile.cn1.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Receives battery changes while the printer controller exists and logs the charge level, which
 * bounds what a device printer can still print.
 */
public class BatteryBroadcaster extends BroadcastReceiver {
    private static final String TAG = BatteryBroadcaster.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The percentage needs a positive scale; with EXTRA_SCALE missing (-1) the raw level is
        // logged. Example: level 45 of scale 50 logs 90%.
        Log.d(TAG, "battery level: " + (scale > 0 ? level * 100 / scale : level) + "%");
    }
}
