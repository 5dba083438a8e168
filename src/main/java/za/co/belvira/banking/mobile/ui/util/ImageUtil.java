/*
 * Loads images from an in-memory cache or from class resources and resizes them for the screen.
 * loadImage returns an RGBImage or null. The fitting helpers turn screen fractions or a bounding
 * box into a target size that keeps the aspect ratio. All of them funnel into scaleImage, which
 * uses the device ImageScaler on raw ARGB pixels when DeviceInfo reports support and the toolkit's
 * own scaling otherwise. Screen dimensions come from ScreenLayout.getScreenSize.
 */
package za.co.belvira.banking.mobile.ui.util;

import com.codename1.ui.RGBImage;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.Display;
import com.codename1.ui.Image;

import java.io.InputStream;

import za.co.belvira.banking.mobile.singleton.ImageCache;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.image.ImageScaler;
import za.co.belvira.log.Log2;

public class ImageUtil {
    
    private static final String tag = ImageUtil.class.getSimpleName();
    
    /**
     * A cache hit decodes the stored bytes; a miss reads the resource relative to c with a leading
     * slash added. Returns null when the resource is absent or when any exception occurs while
     * decoding.
     */
    public static Image loadImage(Class c, String logoImage) {
        
        RGBImage image = null;
        
        try {
            Log2.trace(tag, "getImage() image: ", logoImage);
            
                if (ImageCache.INSTANCE.hasImage(logoImage)) {
                    
                    byte[] buffer = ImageCache.INSTANCE.getImage(logoImage);
                    Image img = Image.createImage(buffer, 0, buffer.length);
                    image = new RGBImage(img);
                    
                }
                else {
                    Log2.trace(tag, "Image not cached");
                    InputStream is = Display.getInstance().getResourceAsStream(c, "/" + logoImage);
                    
                    if(is != null) {
                        Image img = Image.createImage(is);
                        image = new RGBImage(img);
                    }
                    
                }
        }
        catch(Exception e) {
            Log2.logError(tag, e, "ImageUtil -> IMAGE FAILED");
            return null;
        }
        
        return image;
    }
    
    /**
     * The ImageScaler path works on the ARGB int array from getRGB and rebuilds an image of
     * exactly newWidth by newHeight from the scaled array.
     */
    public static Image scaleImage(Image base, int newWidth, int newHeight) {
        if(!DeviceInfo.getInstance().isSupported())
            return base.scaled(newWidth, newHeight);
        int[] img = base.getRGB();
        Log2.trace(tag, "getImageScaled original length: ", img.length);
        int[] scaledImage = ImageScaler.getInstance().scale(img, base.getWidth(), base.getHeight(), newWidth, newHeight);
        Log2.trace(tag, "getImageScaled resized length: ", scaledImage.length);
        return Image.createImage(scaledImage, newWidth, newHeight);
    }
    
    /**
     * Keeps the aspect ratio: a 200x100 image scaled to height 50 gets width 200*(50/100)=100, and
     * the width is truncated to an int.
     */
    public static Image scaleToHeight(Image base, float newHeight) {
        int newWidth = (int) (base.getWidth() * (newHeight / base.getHeight()));
        return scaleImage(base, newWidth, (int) newHeight);
    }
    
    /**
     * Fits the image inside dim without distortion by trying the width-bound size first and then
     * the height-bound one.
     */
    public static Image fitImage(Image image, Dimension dim) {
        
        float imgWidth = image.getWidth();
        float imgHeight = image.getHeight();
        
        float scaleWidth = dim.getWidth();
        float scaleHeight = dim.getHeight();
        
        float widthRatio = scaleWidth / imgWidth;
        float heightRatio = scaleHeight / imgHeight;
        
        Dimension fitWidth = new Dimension((int) scaleWidth, (int)(imgHeight * widthRatio));
        Dimension fitHeight = new Dimension((int)(imgWidth * heightRatio), (int) scaleHeight);
        
        // Example: 400x200 into 100x100 gives a width fit of 100x50, which fits. 100x400 gives a
        // width fit of 100x400, which is too tall, so the height fit of 25x100 is used.
        if(fitWidth.getWidth() <= scaleWidth && fitWidth.getHeight() <= scaleHeight) {
            return scaleImage(image, fitWidth.getWidth(), fitWidth.getHeight());
        }
        else {
            return scaleImage(image, fitHeight.getWidth(), fitHeight.getHeight());
        }
    }
    
    /**
     * The target height is a fraction of the screen height; for example, ratio 0.1 on an 800-pixel
     * screen gives 80.
     */
    public static Image scaleToScreenHeight(Image image, float ratio) {
        
        float scaleHeight = ratio * ScreenLayout.getScreenSize().getHeight();
        
        return scaleToHeight(image, scaleHeight);
        
    }
    
    /**
     * Builds a box from fractions of the screen and fits the image inside it, so the result may
     * fall short of the box along one axis.
     */
    public static Image scaleToScreen(Image image, float ratioWidth, float ratioHeight) {
        
        float scaleWidth = ratioWidth * ScreenLayout.getScreenSize().getWidth();
        float scaleHeight = ratioHeight * ScreenLayout.getScreenSize().getHeight();
        
        return fitImage(image, new Dimension((int) scaleWidth, (int) scaleHeight));
        
    }
}
