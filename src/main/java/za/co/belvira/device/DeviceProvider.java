/*
 * Native interface whose implementation reports the device type as a DeviceModel ordinal.
 */
package za.co.belvira.device;

public interface DeviceProvider extends com.codename1.system.NativeInterface {

    int getDeviceType();
}
