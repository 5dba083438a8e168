/*
 * Shows the startup screen, scales a logo to the display on supported Android devices, and runs a
 * StartupThread on a new thread with this screen handed over as its TaskListener. onStart records
 * the start time. onProgress moves the shared progress bar by averaging elapsed display time with
 * a reported fraction. withAction either opens the login screen or the state machine, or shows an
 * error dialog and exits. A successful result is held back in 100 ms sleeps until about
 * minDisplayMillis have passed since onStart, and orientation is applied from Settings as soon as
 * the screen is constructed.
 */
package za.co.belvira.banking.mobile.screens;

import com.codename1.ui.Label;
import com.codename1.ui.Container;
import com.codename1.ui.Display;
import com.codename1.ui.Image;
import com.codename1.ui.geom.Dimension;
import com.codename1.ui.layouts.BorderLayout;
import com.codename1.ui.layouts.BoxLayout;
import com.codename1.ui.layouts.GridLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.MobileApp;
import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.banking.mobile.singleton.Storage;
import za.co.belvira.banking.mobile.registration.listeners.TaskListener;
import za.co.belvira.banking.mobile.ui.components.ProgressBar;
import za.co.belvira.banking.mobile.output.ExitProcessor;
import za.co.belvira.banking.mobile.overlay.NotificationDialog;
import za.co.belvira.banking.mobile.registration.task.StartupThread;
import za.co.belvira.banking.mobile.response.model.ServiceResponse;
import za.co.belvira.banking.mobile.screens.base.BaseScreen;
import za.co.belvira.banking.mobile.ui.util.DialogUtil;
import za.co.belvira.banking.mobile.ui.util.ImageUtil;
import za.co.belvira.banking.mobile.ui.util.ScreenLayout;
import za.co.belvira.banking.mobile.util.StatusHelper;
import za.co.belvira.device.DeviceInfo;
import za.co.belvira.flow.model.FlowState;
import za.co.belvira.log.Log2;

public final class SplashScreen extends BaseScreen implements TaskListener {
    private static final String TAG =SplashScreen.class.getSimpleName();
    /**
     * Minimum time in ms the splash stays up after onStart before a successful result moves on;
     * also the denominator in elapsedFraction.
     */
    private final long minDisplayMillis= 3000;
    /**
     * Sleep length per wait step in withAction; each step also advances the tracked time by
     * exactly this amount.
     */
    private final int progressStepMillis=100;
    private ProgressBar progress = new ProgressBar();
    /**
     * Set by onStart; withAction and elapsedFraction measure elapsed time from this value.
     */
    private long startTime = 0;

    public SplashScreen() {
        super();
        // Applied in the constructor so the orientation is in place before buildScreen shows
        // anything.
        applyOrientationSetting();
    }

    @Override
    public Map getParams() {
        return getExtras();
    }

    /**
     * Reads LOCK_ORIENTATION from Settings; a null value or any value other than the three matched
     * strings leaves the orientation unchanged.
     */
    public void applyOrientationSetting() {
        String orientation = Settings.INSTANCE.getString("LOCK_ORIENTATION");
        if ("LOCK_VERTICAL".equals(orientation)) {
            Display.getInstance().lockOrientation(true);
        } else if("LOCK_HORIZONTAL".equals(orientation)) {
            Display.getInstance().lockOrientation(false);
        } else if ("UNLOACKED".equals(orientation)) {
            Display.getInstance().unlockOrientation();
        }
    }

    @Override
    public void buildScreen(boolean refresh) {
        setLayout(new BorderLayout());
        try {
            Container rightSideBarPanel = new Container(new GridLayout(1, 1));
            Container versionBar = buildVersionBar();
            Label imageLabel = new Label();

            int screenWidth = Display.getInstance().getDisplayWidth();
            int screenHeight = Display.getInstance().getDisplayHeight();

            // The logo is loaded and scaled only on supported Android devices; elsewhere
            // imageLabel stays empty and only the layout is built.
            if (DeviceInfo.getInstance().isSupported() && DeviceInfo.getInstance().isAndroidDevice()) {
                Image splashImage = ImageUtil.loadImage(SplashScreen.class, "splashLogo.png");
                Log2.trace(TAG, "Image width before scale: ", splashImage.getWidth());
                //Scale the image to fit the form.
                int smallestSide =0;
                if (screenWidth > screenHeight) {
                    smallestSide = screenHeight;
                } else {
                    smallestSide = screenWidth;
                }
                int largestSide = screenWidth <= screenHeight ? screenHeight : screenWidth;
               // Room kept for the version bar is twice its preferred height less 20; e.g. a
               // 1080x1920 display with a 60 px bar gives vertPadding 100 and a target box of
               // 980x1720.
               int vertPadding = 2 * versionBar.getPreferredH() - 20;
                Dimension targetDim = new Dimension(smallestSide - 100, largestSide - vertPadding - 100);
                Image scaledImg = ImageUtil.fitImage(splashImage, targetDim);
                Log2.trace(TAG, "Image width after scale: ", scaledImg.getWidth());
                imageLabel.setIcon(scaledImg);

                imageLabel.setWidth(scaledImg.getWidth());
                imageLabel.setHeight(scaledImg.getHeight());
            }
            imageLabel.setAlignment(4);
            rightSideBarPanel.addComponent(versionBar);
            Container imageBar = new Container(new BorderLayout());
            imageBar.addComponent("Center", imageLabel);
            imageBar.addComponent("South", rightSideBarPanel);
            // Replaces the BorderLayout set at the top of the method before the content pane is
            // filled.
            BorderLayout layout = new BorderLayout();
            layout.setCenterBehavior(2);
            setLayout(layout);

            getContentPane().setUIID("Splash");
            // The content pane is given the full display height in both preferred and actual size.
            getContentPane().setPreferredH(Display.getInstance().getDisplayHeight());
            getContentPane().setHeight(Display.getInstance().getDisplayHeight());
            getContentPane().addComponent("Center", imageBar);
            getContentPane().addComponent("South", ScreenLayout.createCenteredContainer(this, SplashScreen.class));

            // Shown before the loader starts, so startup work runs while the splash is visible.
            show();

            // MobileApp's display height and width are set again from the display.
            MobileApp.setDisplayHeight(Display.getInstance().getDisplayHeight());
            MobileApp.setDisplayWidth(Display.getInstance().getDisplayWidth());

            startLoadingThread();
        } catch (Exception ex) {
            // Any failure in building is logged and reported in a dialog; if it happens before
            // startLoadingThread, no loader is started.
            Log2.logError(TAG, ex, "Unexpected Exception");
            DialogUtil.showError("Unrecoverable error occurred.");
        }
    }

    private void startLoadingThread() {
        // This screen is handed to StartupThread as its TaskListener, and the work runs on a
        // separate thread rather than the caller's.
        StartupThread loadThread = new StartupThread(this);
        Thread t = new Thread(loadThread);
        t.start();
    }

    /**
     * Builds the bottom strip: a container holding the shared progress bar, followed by a fixed
     * version label, in a BoxLayout container.
     */
    private Container buildVersionBar() {
        Container rightSideBarPanel = new Container();
        rightSideBarPanel.setLayout(new BoxLayout(2));
        Container progressBarPanel = new Container();
        BorderLayout layout = new BorderLayout();
        layout.setCenterBehavior(2);
        progressBarPanel.setLayout(layout);
        Label versionLabel = new Label("1.2.12");
        versionLabel.setAlignment(4);
        versionLabel.setTextPosition(0);
        // Uses the progress field, so values set in onProgress appear in this bar.
        progressBarPanel.addComponent("Center", progress);

        rightSideBarPanel.addComponent(progressBarPanel);
        rightSideBarPanel.addComponent(versionLabel);
        return rightSideBarPanel;
    }

    /**
     * @param millis time in millisecs for which to halt this current thread.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
            Log2.logError(TAG, ex, "Unexpected Exception: Failed to sleep.");
        }
    }

    @Override
    public void onStart() {
        // Wall-clock ms since the epoch; withAction and elapsedFraction subtract this from later
        // readings.
        startTime = Calendar.getInstance().getTime().getTime();
    }

    /** Notify the SplashScreen that the startThread completed its work.
     * wait until the minimum display time has elapsed before proceeding.
     */
    @Override
    public void withAction(ServiceResponse response) {
        Log2.trace(TAG, "complete entered. Response: ", response);
        // Only the exact type string Success moves on; every other type takes the error path.
        if (response.getType().equals("Success")) {
            long currTime = Calendar.getInstance().getTime().getTime();
            // currTime is advanced by progressStepMillis instead of being reread, so the loop runs
            // ceil(remaining/100) times; e.g. with 1200 ms already elapsed it sleeps 18 times,
            // each time pushing the bar with fraction 1.
            while ((currTime - startTime) < minDisplayMillis) {
                sleepMillis(progressStepMillis);
                currTime += progressStepMillis;
                onProgress(StatusHelper.createStatus("Partial Success"), 1);

            }

            // The saved STATE decides the next screen: no value or any non-login value goes to
            // StateMachineForm, while LOGIN or Login goes to LoginScreen.
            String currentState = (String) Storage.INSTANCE.loadValue("STATE");
            if (currentState != null) {
                Log2.trace(TAG, "Current State: ", currentState);
                if(!(currentState.equals(FlowState.LOGIN.toString()) || currentState.equals("Login"))) {
                    StateMachineForm stateMachine = new StateMachineForm();
                    stateMachine.buildScreen(false);
                }else {
                    // The login screen is shown through Display.getInstance().callSerially with a Runnable rather than built
                    // inline on this background thread, unlike the state machine branch.
                    Display.getInstance().callSerially(new Runnable() {
                        @Override
                        public void run() {
                            new LoginScreen().onShow(false);
                        }
                    });

                }

            } else {
                StateMachineForm stateMachine = new StateMachineForm();
                stateMachine.buildScreen(false);
            }
            // Called after either branch has been started.
            refreshView();

        } else {
            // For Connection Failure the content is set to that same text so the dialog shows it;
            // other failures show their own content cast to String.
            if(response.getType().equals("Connection Failure")) {
                response.setContent("Connection Failure");
            }
            (new NotificationDialog("Error",(String) response.getContent(), NotificationDialog.ButtonType.DONE_BUTTON, false, false, null)).showDialog();
            // Called right after showDialog returns.
            ExitProcessor.exit();
        }
    }

    /**
     * Share of minDisplayMillis passed since onStart, capped at 1; e.g. 1500 ms elapsed gives 0.5.
     */
    private float elapsedFraction() {
        long currentTime = Calendar.getInstance().getTime().getTime();
        long elapsedTime = currentTime - startTime;

        if (elapsedTime >= minDisplayMillis) {
            return 1;
        }
        return (elapsedTime / (float)minDisplayMillis);
    }

    /**
     * Returns null, and getParams passes this value on unchanged.
     */
    public HashMap getExtras() {
        return null;
    }

    /**
     * @param status serviceResponse from the loading thread
     * @param fraction fraction complete
     */
    @Override
    public void onProgress(ServiceResponse status, float fraction) {
        // Averages time progress with the reported fraction, so the bar reaches 1 only when both
        // are complete; e.g. 0.5 elapsed and 0.3 reported gives 0.4.
        progress.setProgress((elapsedFraction() + fraction) / 2);
    }
}
