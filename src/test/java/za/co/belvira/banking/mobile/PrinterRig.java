package za.co.belvira.banking.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.codename1.impl.android.AndroidNativeUtil;
import com.codename1.ui.CheckBox;
import com.codename1.ui.Component;
import com.codename1.ui.Display;
import com.codename1.ui.Screen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

/**
 * A Robolectric activity with a bonded Bluetooth printer: what reaches the printer's socket is
 * collected, and what the printer answers can be fed back. Set up before the app starts.
 */
public final class PrinterRig {

    /**
     * Written by the drain thread and read by tests, so every access locks on it.
     */
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private final OutputStream answers;

    public PrinterRig(String printerName) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without this permission, the app's Bluetooth connect would be refused.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(printer).setName(printerName);
        // The printer is the only bonded device, found by the app under the given name.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));
        // Robolectric hands out one socket per process: this is the one the app will open.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // Bytes written here reach the app through the socket's input stream.
        answers = shadowOf(socket).getInputStreamFeeder();
        final InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Reads what the app writes on its own thread, one byte at a time, so nothing piles up in
        // the socket's pipe.
        Thread drain = new Thread(() -> {
            while (true) {
                try {
                    int b = sink.read();
                    // End of stream ends the thread.
                    if (b == -1) {
                        return;
                    }
                    synchronized (received) {
                        received.write(b);
                    }
                } catch (IOException e) {
                    // the writing thread ended ("pipe broken"); the next writer revives the pipe
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException stop) {
                        return;
                    }
                }
            }
        });
        // A daemon thread, so it never keeps the test JVM alive.
        drain.setDaemon(true);
        drain.start();
        AndroidNativeUtil.setActivity(activity);
        // Makes the driver's polling waits run the main looper's queued tasks, which Robolectric
        // does not run by itself.
        AppDriver.whilePolling = ShadowLooper::idleMainLooper;
    }

    /** What the printer has received, as text. */
    String printed() {
        synchronized (received) {
            // ISO-8859-1 maps each byte to one char, so control bytes come through unchanged.
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    /** Bytes the printer sends back to the app. */
    void answer(int... bytes) throws IOException {
        for (int b : bytes) {
            answers.write(b);
        }
        // Flushed so that the app can read the bytes at once.
        answers.flush();
    }

    /** Waits until the printer has received every given text, and returns all it received. */
    public String waitForPrinted(String... texts) {
        String printed = AppDriver.waitForAll(this::printed, texts);
        // waitForAll returns null when the texts did not all arrive in time.
        if (printed == null) {
            throw new AssertionError("the printer never received " + String.join(", ", texts) + "; it has:\n" + printed());
        }
        return printed;
    }

    /** Taps the n-th on/off switch on screen (from 1). */
    static void toggle(int n) {
        List<Component> switches = new ArrayList<>();
        for (Component cmp : Screen.components()) {
            if (cmp instanceof CheckBox) {
                switches.add(cmp);
            }
        }
        // n counts from 1; fewer switches on screen than n throws.
        switches.get(n - 1).tap();
        // Flushes the display so the tap is handled before this method returns.
        Display.getInstance().flush();
    }
}
