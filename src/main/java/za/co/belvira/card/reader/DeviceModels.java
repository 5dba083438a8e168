package za.co.belvira.card.reader;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

/**
 * static class to hold the detection logic for hardware devices
 */
public class DeviceModels {

    /**
     * Return the card reader device to use, or null if there is none
     */
    public static CardReaderDevice detectDevice(Context appCtx, Activity activity, String model) {

        CardReaderDevice device = null;

        // Each of these models reads cards with the terminal's magnetic-stripe reader
        if ("TPS390".equalsIgnoreCase(model) || isModelTps390(appCtx, activity)) {
            device = new MagneticStripeCardReader();
        } else if ("TPS550".equalsIgnoreCase(model) || isModelTps550(appCtx, activity)) {
            device = new MagneticStripeCardReader();
        } else if ("TPS900".equalsIgnoreCase(model) || isModelTps900(appCtx, activity)) {
            device = new MagneticStripeCardReader();
        }

        if (device != null && !device.probe(appCtx, activity)) {
            device = null;
        }

        return device;
    }


    /**
     * Gets if this model is considered to be supported
     */
    public static boolean isKnownDevice(Context appCtx, Activity activity, String model) {
        // True when either the supplied model or the device's build model matches one of the three
        // names.
        return
            "TPS390".equalsIgnoreCase(model) || isModelTps390(appCtx, activity) ||
            "TPS550".equalsIgnoreCase(model) || isModelTps550(appCtx, activity) ||
            "TPS900".equalsIgnoreCase(model) || isModelTps900(appCtx, activity);
    }


    /**
     * The context and activity are not used; any failure reading the build model counts as no
     * match.
     */
    private static boolean isModelTps390(Context appCtx, Activity activity) {
        try {
            return "TPS390".equals(Build.MODEL);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isModelTps550(Context appCtx, Activity activity) {
        try {
            return "TPS550".equals(Build.MODEL);
        } catch (Exception e) {
            return false;
        }
    }

    private static boolean isModelTps900(Context appCtx, Activity activity) {
        try {
            return "TPS900".equals(Build.MODEL);
        } catch (Exception e) {
            return false;
        }
    }

}
