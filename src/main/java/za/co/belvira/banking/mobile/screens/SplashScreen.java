package za.co.belvira.banking.mobile.screens;

import com.codename1.r.ab;
import com.codename1.r.k_2;
import com.codename1.r.m;
import com.codename1.r.p;
import com.codename1.r.x;
import com.codename1.r.e.a_2;
import com.codename1.r.e.b_2;
import com.codename1.r.e.d;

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
    private final long minDisplayMillis= 3000;
    private final int progressStepMillis=100;
    private ProgressBar progress = new ProgressBar();
    private long startTime = 0;

    public SplashScreen() {
        super();
        initListeners();
    }

    @Override
    public Map getParams() {
        return getExtras();
    }

    public void initListeners() {
        // Any other value, including null, leaves the orientation unchanged.
        String orientation = Settings.INSTANCE.getString("LOCK_ORIENTATION");
        if ("LOCK_VERTICAL".equals(orientation)) {
            p.c().f(true);
        } else if("LOCK_HORIZONTAL".equals(orientation)) {
            p.c().f(false);
        } else if ("UNLOACKED".equals(orientation)) {
            p.c().X();
        }
    }

    @Override
    public void buildScreen(boolean refresh) {
        a(new a_2());
        try {
            m rightSideBarPanel = new m(new d(1, 1));
            m versionBar = buildVersionBar();
            ab imageLabel = new ab();

            int screenWidth = p.c().D();
            int screenHeight = p.c().E();

            if (DeviceInfo.getInstance().isSupported() && DeviceInfo.getInstance().isAndroidDevice()) {
                x imgAux = ImageUtil.loadImage(SplashScreen.class, "splashLogo.png");
                Log2.trace(TAG, "Image width before scale: ", imgAux.j());
                //Scale the image to fit the form.
                int smallestSide =0;
                if (screenWidth > screenHeight) {
                    smallestSide = screenHeight;
                } else {
                    smallestSide = screenWidth;
                }
                int largestSide = screenWidth <= screenHeight ? screenHeight : screenWidth;
               // Room is kept for the version bar twice over, less 20; with a 60 px bar the image
               // loses 100 px of height on top of the fixed 100 px margin.
               int vertPadding = 2 * versionBar.ag() - 20;
                com.codename1.r.c.a_2 targetDim = new com.codename1.r.c.a_2(smallestSide - 100, largestSide - vertPadding - 100);
                x scaledImg = ImageUtil.fitImage(imgAux, targetDim);
                Log2.trace(TAG, "Image width after scale: ", scaledImg.j());
                imageLabel.e(scaledImg);

                imageLabel.k(scaledImg.j());
                imageLabel.l(scaledImg.k());
            }
            imageLabel.e(4);
            rightSideBarPanel.a(versionBar);
            m imageBar = new m(new a_2());
            imageBar.a((Object) "Center", (k_2) imageLabel);
            imageBar.a((Object) "South", (k_2) rightSideBarPanel);
            a_2 layout = new a_2();
            layout.a(2);
            a(layout);

            bY().a_("Splash");
            bY().j(p.c().E());
            bY().l(p.c().E());
            bY().a((Object) "Center", (k_2) imageBar);
            bY().a((Object) "South", (k_2) ScreenLayout.createCenteredContainer(this, SplashScreen.class));

            ck();

            // Timeout and popup seconds are set from the display height and width in that order.
            MobileApp.setTimeoutSeconds(p.c().E());
            MobileApp.setPopupSeconds(p.c().D());

            // The loader runs off the calling thread and reports back through withAction and
            // onProgress, as this screen is its TaskListener.
            startLoadingThread();
        } catch (Exception ex) {
            // Any failure while building the splash stops startup: no loader thread is started and
            // only an error is shown.
            Log2.logError(TAG, ex, "Unexpected Exception");
            DialogUtil.showError("Unrecoverable error occurred.");
        }
    }

    private void startLoadingThread() {
        StartupThread loadThread = new StartupThread(this);
        Thread t = new Thread(loadThread);
        t.start();
    }

    private m buildVersionBar() {
        m rightSideBarPanel = new m();
        rightSideBarPanel.a(new b_2(2));
        m progressBarPanel = new m();
        a_2 layout = new a_2();
        layout.a(2);
        progressBarPanel.a(layout);
        StringBuilder str = new StringBuilder("1.2.12");
        ab versionLabel = new ab(str.toString());
        versionLabel.e(4);
        versionLabel.u(0);
        progressBarPanel.a((Object) "Center", (k_2) progress);

        rightSideBarPanel.a(progressBarPanel);
        rightSideBarPanel.a(versionLabel);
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
        startTime = Calendar.getInstance().getTime().getTime();
    }

    /** Notify the SplashScreen that the startThread completed its work.
     * wait until the minimum display time has elapsed before proceeding.
     */
    @Override
    public void withAction(ServiceResponse response) {
        Log2.trace(TAG, "complete entered. Response: ", response);
        if (response.getType().equals("Success")) {
            long currTime = Calendar.getInstance().getTime().getTime();
            // The loop advances currTime by the step instead of re-reading the clock, so it runs
            // about (minDisplayMillis - elapsed) / 100 times; with 1200 ms elapsed that is 18
            // sleeps of 100 ms, keeping the splash up for at least 3000 ms in total.
            while ((currTime - startTime) < minDisplayMillis) {
                sleepMillis(progressStepMillis);
                currTime += progressStepMillis;
                // Each step passes fraction 1, so the bar shows (elapsedFraction() + 1) / 2 and
                // reaches 1 only once the minimum display time has passed.
                onProgress(StatusHelper.createStatus("Partial Success"), 1);

            }

            String currentState = (String) Storage.INSTANCE.loadValue("STATE");
            if (currentState != null) {
                Log2.trace(TAG, "Current State: ", currentState);
                // Both the enum name and the literal "Login" are taken as the login state; any
                // other stored state resumes the state machine.
                if(!(currentState.equals(FlowState.LOGIN.toString()) || currentState.equals("Login"))) {
                    StateMachineForm stateMachine = new StateMachineForm();
                    stateMachine.buildScreen(false);
                }else {
                    // The login screen is shown through p.c().a with a Runnable rather than built
                    // inline on this background thread, unlike the state machine branch.
                    p.c().a(new Runnable() {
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
            refreshView();

        } else {
            // A connection failure has its content replaced so the dialog shows that text; for
            // every non-success type the app exits after the dialog.
            if(response.getType().equals("Connection Failure")) {
                response.setContent("Connection Failure");
            }
            (new NotificationDialog("Error",(String) response.getContent(), NotificationDialog.ButtonType.DONE_BUTTON, false, false, null)).showDialog();
            ExitProcessor.exit();
        }
    }

    private float elapsedFraction() {
        long currentTime = Calendar.getInstance().getTime().getTime();
        long elapsedTime = currentTime - startTime;

        // Capped at 1 so the bar never passes full after the minimum display time; before onStart
        // runs, startTime is 0 and the elapsed time is the whole clock value, so this also returns
        // 1.
        if (elapsedTime >= minDisplayMillis) {
            return 1;
        }
        float msg = (elapsedTime / (float)minDisplayMillis);
        return msg;
    }

    public HashMap getExtras() {
        return null;
    }

    /**
     * @param status serviceResponse from the loading thread
     * @param fraction fraction complete
     */
    @Override
    public void onProgress(ServiceResponse status, float fraction) {
        // The bar shows the mean of time elapsed and the reported fraction; with 1500 of 3000 ms
        // gone and fraction 0.5 it shows (0.5 + 0.5) / 2 = 0.5.
        progress.setProgress((elapsedFraction() + fraction) / 2);
    }
}
