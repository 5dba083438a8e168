/*
 * Singleton that passes pixel scaling on to the native Scaler created when the class loads. scale
 * calls that object directly, so it relies on a native implementation being present.
 */
package za.co.belvira.image;

import com.codename1.system.NativeLookup;

import za.co.belvira.image.scale.Scaler;

public class ImageScaler {

    private static final Scaler scaler = NativeLookup.create(Scaler.class);
    private static final ImageScaler instance = new ImageScaler();

    public static ImageScaler getInstance() {
        return instance;
    }

    public int[] scale(int[] rgbData, int width, int height, int newWidth, int newHeight) {
        return scaler.scale(rgbData, width, height, newWidth, newHeight);
    }

    private ImageScaler() {}
}
