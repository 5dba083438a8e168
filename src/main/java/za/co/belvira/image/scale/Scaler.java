/*
 * Native interface for scaling an ARGB pixel array to new dimensions.
 */
package za.co.belvira.image.scale;

public interface Scaler extends com.codename1.system.NativeInterface {

    int[] scale(int[] rgbData, int width, int height, int newWidth, int newHeight);
}
