/* Stand-in for Codename One's codescan.CodeScanner: scanQRCode(callback) opens the camera
 * scanner; what the camera "sees" is the text the host presents (host entry points present and
 * cancel). The result reaches the callback on the event-dispatch thread. */
package com.codename1.codescan;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class CodeScanner {

    private static final CodeScanner INSTANCE = new CodeScanner();

    private ScanResult waiting;

    public static CodeScanner getInstance() {
        return INSTANCE;
    }

    /** scanQRCode: waits for the host to present a code; a new scan replaces a waiting one. */
    public synchronized void scanQRCode(ScanResult callback) {
        // This only stores the callback, unlike Codename One, which opens the camera scanner;
        // present or cancel completes the scan.
        waiting = callback;
    }

    private synchronized ScanResult take() {
        ScanResult callback = waiting;
        waiting = null;
        return callback;
    }

    /** Host entry point: the camera saw a QR code holding text. False if no scan was waiting. */
    public static boolean present(final String text) {
        return deliver(callback -> callback.scanCompleted(text, "QR_CODE", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Host entry point: the user closed the scanner. False if no scan was waiting. */
    public static boolean cancel() {
        return deliver(callback -> callback.scanCanceled());
    }

    /** Hands the waiting scan's callback to call on the event-dispatch thread. False if none waited. */
    private static boolean deliver(final Consumer<ScanResult> call) {
        final ScanResult callback = INSTANCE.take();
        if (callback == null) {
            return false;
        }
        com.codename1.ui.Display.getInstance().callSerially(new Runnable() {
            @Override
            public void run() {
                call.accept(callback);
            }
        });
        return true;
    }
}
