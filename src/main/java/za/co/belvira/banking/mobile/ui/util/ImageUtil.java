package za.co.belvira.banking.mobile.ui.util;

import com.codename1.r.aj;
import com.codename1.r.c.a_2;
import com.codename1.r.p;
import com.codename1.r.x;

import java.io.InputStream;

import za.co.belvira.banking.mobile.singleton.ImageCache;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.image.ImageScaler;
import za.co.belvira.log.Log2;

public class ImageUtil {
    
    private static final String tag = ImageUtil.class.getSimpleName();
    
    /**
     * Returns null when loading throws, and also when the image is neither cached nor found as a
     * resource, so callers must handle null.
     */
    public static x loadImage(Class c, String logoImage) {
        
        aj label = null;
        
        try {
            Log2.trace(tag, "getImage() image: ", logoImage);
            
                // Cached bytes take precedence over the bundled resource; a cached entry is
                // decoded from the full buffer.
                if (ImageCache.INSTANCE.hasImage(logoImage)) {
                    
                    byte[] buffer = ImageCache.INSTANCE.getImage(logoImage);
                    x img = x.a(buffer, 0, buffer.length);
                    label = new aj(img);
                    
                }
                else {
                    Log2.trace(tag, "Image not cached");
                    // The resource path is made absolute by prefixing "/", so logoImage should be
                    // given without a leading slash.
                    InputStream is = p.c().a(c, "/" + logoImage);
                    
                    if(is != null) {
                        x img = x.b(is);
                        label = new aj(img);
                    }
                    
                }
        }
        catch(Exception e) {
            Log2.logError(tag, e, new Object[] {"ImageUtil -> IMAGE FAILED"});
            return null;
        }
        
        return label;
    }
    
    /**
     * On unsupported devices the image's own scaling is used; otherwise the pixel array is resized
     * by ImageScaler and a new image is built from it.
     */
    public static x scaleImage(x base, int newWidth, int newHeight) {
        if(!DeviceInfo.getInstance().isSupported())
            return base.b(newWidth, newHeight);
        int[] img = base.u();
        Log2.trace(tag, "getImageScaled original length: ", img.length);
        int[] scaledImage = ImageScaler.getInstance().scale(img, base.j(), base.k(), newWidth, newHeight);
        Log2.trace(tag, "getImageScaled resized length: ", scaledImage.length);
        x scaleImage = x.a(scaledImage, newWidth, newHeight);
        return scaleImage;
    }
    
    /**
     * Keeps the aspect ratio: a 200x100 image scaled to height 50 gives width 100. The width is
     * truncated to an int.
     */
    public static x scaleToHeight(x base, float newHeight) {
        int newWidth = (int) (base.j() * (newHeight / base.k()));
        return scaleImage(base, newWidth, (int) newHeight);
    }
    
    /**
     * Scales to the largest size that fits inside dim with the aspect ratio kept. For example, a
     * 200x100 image in a 100x100 box fits by width and becomes 100x50.
     */
    public static x fitImage(x image, a_2 dim) {
        
        float imgWidth = image.j();
        float imgHeight = image.k();
        
        float scaleWidth = dim.a();
        float scaleHeight = dim.b();
        
        float widthRatio = scaleWidth / imgWidth;
        float heightRatio = scaleHeight / imgHeight;
        
        a_2 fitWidth = new a_2((int) scaleWidth, (int)(imgHeight * widthRatio));
        a_2 fitHeight = new a_2((int)(imgWidth * heightRatio), (int) scaleHeight);
        
        // The width-fitted size is tried first; if its height overflows the box, the height-fitted
        // size is used instead.
        if(fitWidth.a() <= scaleWidth && fitWidth.b() <= scaleHeight) {
            return scaleImage(image, fitWidth.a(), fitWidth.b());
        }
        else {
            return scaleImage(image, fitHeight.a(), fitHeight.b());
        }
    }
    
    /**
     * ratio is a fraction of the screen height from getScreenSize, so 0.5 scales to half the
     * screen height.
     */
    public static x scaleToScreenHeight(x image, float ratio) {
        
        float scaleHeight = ratio * ScreenLayout.getScreenSize().b();
        
        return scaleToHeight(image, scaleHeight);
        
    }
    
    public static x scaleToScreen(x image, float ratioWidth, float ratioHeight) {
        
        float scaleWidth = ratioWidth * ScreenLayout.getScreenSize().a();
        float scaleHeight = ratioHeight * ScreenLayout.getScreenSize().b();
        
        return fitImage(image, new a_2((int) scaleWidth, (int) scaleHeight));
        
    }
}
