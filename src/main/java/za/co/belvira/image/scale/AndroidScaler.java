/*
 * Resizes ARGB pixel arrays using Android Bitmaps.
 */
package za.co.belvira.image.scale;

import android.graphics.Bitmap;

public class AndroidScaler {

    public boolean isSupported() {
        return true;
    }

    /**
     * The input holds width*height ARGB ints in rows. The result holds newWidth*newHeight ints, so
     * scaling 4x2 to 2x1 returns 2 pixels.
     */
    public int[] scale(int[] rgbData, int width, int height, int newWidth, int newHeight) {
        Bitmap argbImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        argbImage.setPixels(rgbData, 0, width, 0, 0, width, height);

        // The true flag turns on filtering, which smooths the result.
        Bitmap scaledImage = Bitmap.createScaledBitmap(argbImage, newWidth, newHeight, true);

        int[] rgbScaled = new int[scaledImage.getWidth() * scaledImage.getHeight()];
        scaledImage.getPixels(rgbScaled, 0, scaledImage.getWidth(), 0 , 0, scaledImage.getWidth(), scaledImage.getHeight());

        return rgbScaled;
    }
}
