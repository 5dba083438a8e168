/*
 * Shows a spinning loader by cycling four labels holding one image at 0, 90, 180 and 270 degrees
 * of rotation. After start registers it with its form, animate swaps to the next frame once 700
 * milliseconds have passed since the last swap, wrapping after the fourth. The failed flag both
 * marks an image load error and pauses the animation: stop sets it and start clears it. If the
 * image cannot be loaded, the error is logged and ExitProcessor.exit is called.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Display;
import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.Form;
import com.codename1.ui.Image;
import com.codename1.ui.layouts.BorderLayout;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.log.Log2;

public class LoaderAnimation extends Container {

    private Form form;
    private Label[] frames;
    private int frameIndex;
    /**
     * Starts at 0, so the first animate call swaps frames at once.
     */
    private long lastFrameTime;
    private final long FRAME_DELAY = 700; //milliseconds
    private boolean failed;
    private static final String TAG = LoaderAnimation.class.getSimpleName();

    public LoaderAnimation(Form form) {

        this.form = form;

        frameIndex = 0;
        failed = false;

        try {
            // Loads the image from the resource path "/1.gif".
            Image img = Image.createImage(Display.getInstance().getResourceAsStream(LoaderAnimation.class, "/" + "1" + ".gif"));
            // Scaled with a ratio of 0.1 in each dimension before rotating, so all frames derive
            // from the scaled image.
            img = ImageUtil.scaleToScreen(img, 0.1f, 0.1f);

            // Each further frame is derived from the previous one
            Image img1 = img.rotate90Degrees(true);
            Image img2 = img1.rotate90Degrees(true);
            Image img3 = img2.rotate90Degrees(true);
            Label useThisImage = new Label(img);
            // frames[0] is the same label added to the container, which lets the first replace
            // find it.
            frames = new Label[]{useThisImage, new Label(img1), new Label(img2), new Label(img3)};

            setLayout(new BorderLayout());
            addComponent("Center", useThisImage);

        } catch (Exception ex) {
            Log2.logError(TAG, ex, "Unexpected Exception");
            // On failure frames stays null and failed is set, so animate never touches the frames.
            ExitProcessor.exit();
            failed = true;
        }
        setUIID("Loader");
        setFocusable(false);
    }

    // Shows the next frame once the frame delay has passed
    @Override
    public boolean animate() {
        if (!failed) {

            if ((System.currentTimeMillis() - lastFrameTime) >= FRAME_DELAY) {
                lastFrameTime = System.currentTimeMillis();

                // Example: from frameIndex 3, lastFrame becomes 3 and frameIndex wraps to 0, so
                // frames[3] is replaced by frames[0].
                frameIndex++;
                int lastFrame = frameIndex - 1;

                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                // A null transition makes the swap immediate.
                replace(frames[lastFrame], frames[frameIndex], null);
                repaint();
            }

        }
        return super.animate();
    }

    public final void start() {
        if (frames.length > 0) {
            if (form != null) {
                form.registerAnimated(this);
                // Clearing failed lets animate resume swapping after an earlier stop.
                failed = false;
            }
        }
    }

    public final void stop() {
        if (frames.length > 0) {
            if (form != null) {
                // Nothing happens when form is null.
                failed = true;
                form.deregisterAnimated(this);
            }
        }
    }
}
