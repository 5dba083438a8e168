package za.co.belvira.print.mobile.cn1.printer.slip.bitmap;

import android.graphics.Bitmap;

/**
 * Extension of the {@link com.e.a.PrintPage} class
 * to provide image printing features.
 */
public class BitmapCanvas extends com.e.a.PrintPage{

    public void drawBitmapAt(float x, float y, Bitmap img){
        try{
            canvas.drawBitmap(img, x, y, null);
            // This grows the canvas height so that it covers the bottom edge of the drawn bitmap.
            // A shorter image leaves the height as it was.
            if(pageHeight < img.getHeight() + y){
                pageHeight = img.getHeight() + y;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
