package za.co.belvira.banking.mobile;

import com.codename1.ui.Display;
import com.codename1.ui.Form;

import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.screens.SplashScreen;
import za.co.belvira.banking.mobile.singleton.Settings;

/**
 * The Codename One application class: the host calls init once, then start and stop as the app
 * comes to the front and goes to the back, and destroy at the end.
 *
 * The two static values hold the display height and width, set from the display in init and by
 * the splash screen.
 */
public class MobileApp {

    private static int displayHeight;
    private static int displayWidth;

    private Form current;

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static void setDisplayHeight(int value) {
        displayHeight = value;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static void setDisplayWidth(int value) {
        displayWidth = value;
    }

    /**
     * Loads settings.config, so the splash screen can apply the orientation lock it reads while it
     * is built (the start-up thread loads the settings again), and takes the display size, which
     * the splash screen's progress bar is scaled to before the splash screen sets it again.
     */
    public void init(Object context) {
        Settings.INSTANCE.loadSettings();
        setDisplayHeight(Display.getInstance().getDisplayHeight());
        setDisplayWidth(Display.getInstance().getDisplayWidth());
    }

    /**
     * Shows the screen the app was left on, or on the first start the splash screen, which runs
     * the start-up thread.
     */
    public void start() {
        // current is set only in stop, so it is null until the app has gone to the back once. A
        // later start shows that form again instead of building the splash screen and start-up
        // thread anew.
        if (current != null) {
            current.show();
            return;
        }
        SplashScreen splash = new SplashScreen();
        splash.buildScreen(false);
    }

    public void stop() {
        // Remembers the form on screen so the next start returns the user to it.
        current = Display.getInstance().getCurrent();
    }

    /**
     * Stops the inactivity logout timer.
     */
    public void destroy() {
        LogoutWatchdog.INSTANCE.stop();
    }
}
