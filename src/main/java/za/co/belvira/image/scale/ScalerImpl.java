/*
 * Native implementation of Scaler that forwards both of its calls to an AndroidScaler created in
 * the constructor.
 */
package za.co.belvira.image.scale;

public class ScalerImpl implements Scaler {

    private AndroidScaler delegate;

    public ScalerImpl() {
        delegate = new AndroidScaler();
    }

    @Override
    public int[] scale(int[] rgbData, int width, int height, int newWidth, int newHeight) {
        return delegate.scale(rgbData, width, height, newWidth, newHeight);
    }

    @Override
    public boolean isSupported() {
        return delegate.isSupported();
    }
}
