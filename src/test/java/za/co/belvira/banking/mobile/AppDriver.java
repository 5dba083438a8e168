package za.co.belvira.banking.mobile;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.codename1.host.Launcher;
import com.codename1.io.Storage;
import com.codename1.ui.Screen;
import com.codename1.ui.Label;
import com.codename1.ui.TextField;
import com.codename1.ui.Display;

import za.co.belvira.banking.mobile.singleton.Settings;
import za.co.belvira.bankserver.BankServer;

/**
 * Starts the bank server stand-in and the app the way the launcher does, and drives the screens
 * through the host's input entry points. Each test class runs in its own JVM (see the pom).
 */
public final class AppDriver {

    /**
     * The default wait for every polling loop, 30 seconds.
     */
    public static final long LIMIT_MS = 30000;

    private static BankServer server;

    /** Runs on the test's thread at every poll; device tests set it to idle Robolectric's main looper. */
    public static volatile Runnable whilePolling;

    private AppDriver() {
    }

    /** The bank server stand-in on the port settings.config's BASE_URL names, started once per JVM. */
    public static synchronized BankServer server() throws Exception {
        // Started once per JVM, so every test in the class shares the server's accounts, balances
        // and claims.
        if (server == null) {
            Properties settings = new Properties();
            try (InputStream in = AppDriver.class.getResourceAsStream("/settings.config")) {
                settings.load(in);
            }
            // Only the port of BASE_URL is used, so the server listens where the app connects.
            server = BankServer.start(new URL(settings.getProperty("BASE_URL")).getPort());
        }
        return server;
    }

    /** Points Storage at a new empty folder and keeps the app from ending the test's JVM. */
    public static void freshDevice() throws Exception {
        File dir = Files.createTempDirectory("storage").toFile();
        // Call this before startApp, so that Storage uses the new folder.
        System.setProperty("cn1.storage.dir", dir.getAbsolutePath());
        // An empty hook: the app ending leaves the test's JVM running.
        Display.setExitHook(new Runnable() {
            public void run() {
            }
        });
    }

    /** Puts a value on the device before the app starts, as an earlier run would have. */
    public static void stored(String key, Object value) {
        Storage.getInstance().writeObject(key, value);
    }

    public static Object stored(String key) {
        return Storage.getInstance().readObject(key);
    }

    /** A value as settings.config would give it (set after start-up has loaded the file). */
    @SuppressWarnings("unchecked")
    public static void setting(String key, String value) throws Exception {
        // Changed by reflection on the private field, so renaming that field in Settings breaks
        // this.
        Field properties = Settings.class.getDeclaredField("properties");
        properties.setAccessible(true);
        ((Map<String, String>) properties.get(Settings.INSTANCE)).put(key, value);
    }

    /** What linking leaves on the device: the number and its PIN. */
    public static void storedUser(String msisdn, String pin) {
        Map<String, Object> user = new HashMap<>();
        user.put("CHANNEL_DEVICE", msisdn);
        user.put("PIN", pin);
        stored("USER", user);
        stored("MSISDN", msisdn);
    }

    /**
     * What onboarding leaves on the device (the number, its PIN, the login state) from an older app
     * version, so that start-up downloads the bundle (menu, templates, institute) again.
     */
    public static void linkedTo(String msisdn, String pin) {
        storedUser(msisdn, pin);
        stored("STATE", "Login");
        // This is older than the running app's version (BundleResyncTest expects 1.2.12
        // afterwards), so start-up treats the device as upgraded.
        stored("APP_VERSION", "1.2.11");
    }

    /** After start-up on a device seeded by linkedTo: the bundle is downloaded, then login shows. */
    public static void atLogin() {
        waitFor("Device data downloaded successfully");
        tap("Done");
        waitFor("Form: LoginScreen", "Reset PIN", "[ Login ]");
    }

    /** Starts the app on a device linked to the number and logs in with its PIN. */
    public static void logIn(String msisdn, String pin) {
        linkedTo(msisdn, pin);
        startApp();
        atLogin();
        // At the login screen the PIN goes into field 2.
        type(2, pin);
        tap("Login");
    }

    public static void startApp() {
        Launcher.start();
    }

    /** Waits until the screen shows every given text, and returns what it shows. */
    public static String waitFor(String... texts) {
        String screen = waitForAll(Screen::text, texts);
        if (screen == null) {
            fail("Screen never showed " + String.join(", ", texts) + "; it shows:\n" + Screen.text());
        }
        return screen;
    }

    /** Waits until what the source gives contains every given text, and returns it; null if it never does. */
    static String waitForAll(Supplier<String> source, String... texts) {
        // An array so the lambda can keep its last read; the text returned is the one that
        // matched, not a fresh read.
        String[] seen = new String[1];
        return until(() -> {
            seen[0] = source.get();
            for (String text : texts) {
                if (!seen[0].contains(text)) {
                    return false;
                }
            }
            return true;
        }) ? seen[0] : null;
    }

    /** Waits up to limitMs until the condition holds. */
    public static void waitUntil(long limitMs, BooleanSupplier condition) {
        assertTrue("the condition never held; the screen shows:\n" + Screen.text(), until(limitMs, condition));
    }

    private static boolean until(BooleanSupplier condition) {
        return until(LIMIT_MS, condition);
    }

    /** Polls the condition (once a poll) until it holds or limitMs is up; whether it held. */
    private static boolean until(long limitMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + limitMs;
        // The condition is checked before the first pause, so one that already holds returns at
        // once; it is also checked once more after the limit before giving up.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            pause();
        }
        return true;
    }

    /** Waits until the device holds the given value under the key. */
    public static void waitForStored(String key, Object value) {
        // The result is ignored; the assertion reads again, so its message shows the value found
        // last.
        until(() -> value.equals(stored(key)));
        assertTrue(key + " is " + stored(key) + ", not " + value + "; the screen shows:\n" + Screen.text(),
                value.equals(stored(key)));
    }

    /**
     * Waits until start-up is over: the StartupThread has run and so has the state machine's first
     * refresh, a second after its form shows (a user is still on that first screen then).
     */
    public static void waitForStartup() {
        until(() -> !starting());
    }

    private static boolean starting() {
        // Matches run frames of StartupThread or of StateMachineForm's numbered inner classes ($1,
        // $2, ...) in any thread. If either is renamed, this stops waiting at once.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getMethodName().equals("run") && (frame.getClassName().endsWith(".StartupThread")
                        || frame.getClassName().matches(".*\\.StateMachineForm\\$\\d+"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Waits until the app has ended. */
    public static void waitForExit() {
        until(Display::isExited);
        assertTrue("the app did not end; the screen shows:\n" + Screen.text(), Display.isExited());
    }

    public static void tap(String text) {
        tap(Screen.find(text), "\"" + text + "\"");
    }

    /** Taps the n-th button on screen (from 1) that shows only an icon: the header's are back, home and logout. */
    public static void tapIcon(int n) {
        tap(Screen.icon(n), "icon " + n);
    }

    private static void tap(Label target, String what) {
        assertNotNull("no " + what + " on screen:\n" + Screen.text(), target);
        target.tap();
        Display.getInstance().flush();
    }

    /** Types into the n-th text field on screen (from 1). */
    public static void type(int n, String text) {
        List<TextField> fields = Screen.fields();
        // n counts from 1, in screen order.
        assertTrue("no field " + n + " on screen:\n" + Screen.text(), n >= 1 && n <= fields.size());
        fields.get(n - 1).type(text);
        Display.getInstance().flush();
    }

    /** The device's back key on the current form. */
    public static void back() {
        Display.getInstance().getCurrent().back();
        Display.getInstance().flush();
    }

    public static void choose(String text) {
        assertTrue("no item \"" + text + "\" on screen:\n" + Screen.text(), Screen.choose(text));
        Display.getInstance().flush();
    }

    private static void pause() {
        if (whilePolling != null) {
            whilePolling.run();
        }
        try {
            // 50 ms per poll, so the 30-second limit allows about 600 polls.
            Thread.sleep(50);
        } catch (InterruptedException e) {
            // Keeps the thread's interrupt flag set for the caller.
            Thread.currentThread().interrupt();
        }
    }
}
