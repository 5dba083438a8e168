/*
 * Asks the native DeviceProvider for a device type and maps it to a DeviceModel. The provider is
 * created once when the class loads. Every query checks that it is non-null and supported; when it
 * is not, detectModel gives NOT_SUPPORTED and isSupported gives false.
 */
package za.co.belvira.device;

import com.codename1.system.NativeLookup;

import za.co.belvira.device.imei.ImeiMatcher;
import za.co.belvira.device.model.DeviceModel;

public class DeviceInfo {

    private static final DeviceProvider provider = NativeLookup.create(DeviceProvider.class);
    private static final DeviceInfo instance = new DeviceInfo();

    public static DeviceInfo getInstance() {
        return instance;
    }

    private DeviceInfo() {}

    public boolean isSupported() {
        return provider != null && provider.isSupported();
    }

    public DeviceModel detectModel() {
        if (provider != null && provider.isSupported()) {
            int type = provider.getDeviceType();
            // The provider's int is used as an index into values(): 0 gives ANDROID and 4 gives
            // TPS550. A value outside 0 to 7 throws.
            DeviceModel model = DeviceModel.values()[type];
            if (model.equals(DeviceModel.J2ME)) {
                // a J2ME device with this IMEI prefix is treated as a Mobiwire device
                if (hasImeiPrefix("359128")) {
                    model = DeviceModel.MOBIWIRE;
                }
            }
            return model;
        }
        return DeviceModel.NOT_SUPPORTED;
    }

    private boolean hasImeiPrefix(String imeiSearch) {
        // The IMEI comes from a system property; when the property is absent the result is no
        // match.
        String imei = System.getProperty("IMEI");
        return (imei != null) && ImeiMatcher.matches(imei, imeiSearch);
    }

    /**
     * Runs full detection on every call. Returns true for ANDROID, the three named Android-based
     * models and IOS; J2ME, MOBIWIRE and NOT_SUPPORTED give false.
     */
    public boolean isAndroidDevice() {
        DeviceModel model = detectModel();
        return model.equals(DeviceModel.ANDROID)
                || model.equals(DeviceModel.MOBIPRINT_III)
                || model.equals(DeviceModel.TPS550)
                || model.equals(DeviceModel.TPS390)
                || model.equals(DeviceModel.IOS);
    }
}
