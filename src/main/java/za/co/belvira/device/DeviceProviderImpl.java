/*
 * Native implementation of DeviceProvider that forwards both of its calls to a DeviceDetector
 * created in the constructor.
 */
package za.co.belvira.device;

public class DeviceProviderImpl implements DeviceProvider {

    private DeviceDetector delegate;

    public DeviceProviderImpl() {
        delegate = new DeviceDetector();
    }

    @Override
    public int getDeviceType() {
        return delegate.detectDeviceType();
    }

    @Override
    public boolean isSupported() {
        return delegate.isAvailable();
    }
}
