/*
 * Draws progress as one of a set of pre-scaled images, progress_1.png to progress_N.png, where N
 * comes from the PROGRESS_BAR_IMAGE_COUNT setting. setProgress maps a fraction to a frame index,
 * and paint draws that frame over a filled rectangle, or nothing at exactly zero.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Component;
import com.codename1.ui.Graphics;
import com.codename1.ui.Image;
import com.codename1.ui.geom.Dimension;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;

public class ProgressBar extends Component {

    private float progress; //0.0-1.0
    private Image[] frames;
    int frameIndex;

    public ProgressBar() {
        loadFrames();
        frameIndex = 0;
        setFocusable(false);
    }

    private String frameName(int i) {
        return "progress_" + i + ".png";
    }

    private void loadFrames() {
        int frameCount = Settings.INSTANCE.getInteger("PROGRESS_BAR_IMAGE_COUNT");
        frames = new Image[frameCount];

        // Frame c is loaded from the file numbered c + 1, and each is scaled by the same width and
        // height ratios from settings.
        for (int c = 0; c < frameCount; c++) {
            Image frame = ImageUtil.loadImage(ProgressBar.class, frameName(c + 1));
            frame = ImageUtil.scaleToScreen(frame, Settings.INSTANCE.getFloat("RATIO_PROGRESS_BAR_WIDTH"),
                    Settings.INSTANCE.getFloat("RATIO_PROGRESS_BAR_HEIGHT"));
            frames[c] = frame;
        }
    }

    @Override
    public String getUIID() {
        return "Progress";
    }

    /**
     * Sets the progress value 0 - 1 for the progressbar.
     *
     * @param viewParameter 0 to 1 for the segment to show as filled
     */
    public void setProgress(float viewParameter) {
        if (viewParameter > 1) {
            viewParameter = 1;
        }

        // With 5 frames, 0.5 gives ceil(1.5) = 2, the third image; 1 gives 4, the last; 0.1 gives
        // 0; 0 gives -1, which paint never uses because it skips a zero progress.
        int target = (int) Math.ceil((double) viewParameter * frames.length - 1.0);

        if (target != frameIndex) {
            frameIndex = target;
            // Layout is redone only when the frame changes.
            revalidate();
        }

        this.progress = viewParameter;
    }

    @Override
    protected Dimension calcPreferredSize() {
        // The first frame sets the size for all frames.
        return new Dimension(
                frames[0].getWidth(),
                frames[0].getHeight());
    }

    @Override
    public void paint(Graphics g) {
        if (progress != 0) {
            // The whole bounds are filled in the current graphics colour before the frame is drawn
            // at the top-left corner.
            g.fillRect(getX(), getY(), getWidth(), getHeight());

            g.drawImage(frames[frameIndex],
                    getX(),
                    getY());
        }
    }
}
