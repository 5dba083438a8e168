/*
 * Lists the device kinds that can be detected, each with a tag returned by getUrlTag. The three
 * named Android-based models share the android tag. Ordinals serve as the native type code, so the
 * order matters.
 */
package za.co.belvira.device.model;

public enum DeviceModel {
    ANDROID("android"),
    J2ME("j2me"),
    MOBIWIRE("mobiwire"),
    MOBIPRINT_III("android"),
    TPS550("android"),
    TPS390("android"),
    IOS("ios"),
    NOT_SUPPORTED("");

    private final String code;

    private DeviceModel(String code) {
        this.code = code;
    }

    public String getUrlTag() {
        return code;
    }
}
