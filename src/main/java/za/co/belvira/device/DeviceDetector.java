/*
 * Works out which handset model the app runs on and returns it as a DeviceModel ordinal.
 * detectDeviceType tries three model checks in a fixed order and falls back to the plain Android
 * value. Each check pairs a Build product or model string with a fixed prefix on the telephony
 * device id. The returned int is turned back into a DeviceModel by position on the other side, so
 * it depends on the enum's order.
 */
package za.co.belvira.device;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.codename1.impl.android.AndroidNativeUtil;

import za.co.belvira.device.model.DeviceModel;

public class DeviceDetector {

    /**
     * The current activity is looked up again for each check. The first check that matches wins,
     * so a device that passes two checks reports the earlier one in this chain.
     */
    public int detectDeviceType() {
        if (isMobiPrintIII(AndroidNativeUtil.getActivity().getApplicationContext(), AndroidNativeUtil.getActivity())) {
            return DeviceModel.MOBIPRINT_III.ordinal();
        } else if (isTps550(AndroidNativeUtil.getActivity().getApplicationContext(), AndroidNativeUtil.getActivity())) {
            return DeviceModel.TPS550.ordinal();
        } else if (isTps390(AndroidNativeUtil.getActivity().getApplicationContext(), AndroidNativeUtil.getActivity())) {
            return DeviceModel.TPS390.ordinal();
        } else {
            return DeviceModel.ANDROID.ordinal();
        }
    }

    /**
     * Returns true only when Build.PRODUCT equals the product string and the device id starts with
     * the fixed prefix. A missing telephony service, a null id or any exception gives false. The
     * context argument is not read.
     */
    private static boolean isMobiPrintIII(Context context, Activity activity) {
        try {
            if ("MobiPrint III".equals(Build.PRODUCT)) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId != null) {
                        return deviceId.startsWith("353007");
                    }
                }
            }
        } catch (Exception er) {}
        return false;
    }

    private static boolean isTps390(Context context, Activity activity) {
        try {
            // This check and the next compare Build.MODEL, not Build.PRODUCT as the first check
            // does.
            if ("TPS390".equals(Build.MODEL)) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId != null) {
                        return deviceId.startsWith("012813");
                    }
                }
            }
        } catch (Exception er) {}
        return false;
    }

    private static boolean isTps550(Context context, Activity activity) {
        try {
            // Same pattern as isTps390, with its own model string and id prefix.
            if ("TPS550".equals(Build.MODEL)) {
                TelephonyManager telephonyManager = (TelephonyManager)
                        activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    String deviceId = telephonyManager.getDeviceId();
                    if (deviceId != null) {
                        return deviceId.startsWith("863789");
                    }
                }
            }
        } catch (Exception er) {}
        return false;
    }

    /**
     * Reports the detector as usable on every device; the model checks alone decide which value is
     * returned.
     */
    public boolean isAvailable() {
        return true;
    }
}
