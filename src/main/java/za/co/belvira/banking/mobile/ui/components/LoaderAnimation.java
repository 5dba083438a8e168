package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.u;
import com.codename1.r.x;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.log.Log2;

/**
 * Cycles four images of one GIF, showing one every 700 ms while registered with the form as an
 * animation.
 */
public class LoaderAnimation extends m {

    private u form;
    private ab[] frames;
    private int frameIndex;
    private long lastFrameTime;
    private final long FRAME_DELAY = 700; //milliseconds
    private boolean failed;
    private static final String TAG = LoaderAnimation.class.getSimpleName();

    public LoaderAnimation(u form) {

        this.form = form;

        frameIndex = 0;
        failed = false;

        try {
            // Loads "/1.gif" and scales it to a tenth of the screen in both directions.
            x img = com.codename1.r.x.b(com.codename1.r.p.c().a(LoaderAnimation.class, "/" + "1" + ".gif"));
            img = ImageUtil.scaleToScreen(img, 0.1f, 0.1f);

            // Each further frame is derived from the previous one
            x img1 = img.a(true);
            x img2 = img1.a(true);
            x img3 = img2.a(true);
            ab useThisImage = new ab(img);
            frames = new ab[]{useThisImage, new ab(img1), new ab(img2), new ab(img3)};

            a(new com.codename1.r.e.a_2());
            a((Object) "Center", (k_2) useThisImage);

        } catch (Exception ex) {
            Log2.logError(TAG, ex, "Unexpected Exception");
            // A failure to load ends the app; failed stops any drawing, but frames stays null, so
            // start and stop would throw.
            ExitProcessor.exit();
            failed = true;
        }
        a_("Loader");
        e(false);
    }

    // Shows the next frame once the frame delay has passed
    @Override
    public boolean f() {
        if (!failed) {

            if ((System.currentTimeMillis() - lastFrameTime) >= FRAME_DELAY) {
                lastFrameTime = System.currentTimeMillis();

                // lastFrame is the frame shown now; frameIndex wraps from 3 back to 0.
                frameIndex++;
                int lastFrame = frameIndex - 1;

                if (frameIndex >= frames.length) {
                    frameIndex = 0;
                }
                // Swaps the current frame label for the next one in place.
                b(frames[lastFrame], frames[frameIndex], null);
                H();
            }

        }
        return super.f();
    }

    public final void start() {
        if (frames.length > 0) {
            if (form != null) {
                form.a((com.codename1.r.a.a_2) this);
                // failed doubles as the paused flag, so start and stop toggle the drawing.
                failed = false;
            }
        }
    }

    public final void stop() {
        if (frames.length > 0) {
            if (form != null) {
                failed = true;
                form.d((com.codename1.r.a.a_2) this);
            }
        }
    }
}
