package za.co.belvira.device;

/**
 * Connects DeviceDetector to the DeviceProvider interface.
 */
public class DeviceProviderAdapter implements DeviceProvider {

    private DeviceDetector delegate;

    public DeviceProviderAdapter() {
        delegate = new DeviceDetector();
    }

    @Override
    public int getDeviceType() {
        return delegate.detectDeviceType();
    }

    @Override
    public boolean a() {
        return delegate.isAvailable();
    }
}
