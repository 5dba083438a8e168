/* Stand-in for Codename One's codescan.CodeScanner (obfuscated i.a.a_2): a(e) opens the camera
 * scanner; what the camera "sees" is the text the host presents (host entry points present and
 * cancel). The result reaches the callback on the event-dispatch thread. */
package com.codename1.i.a;

import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private e waiting;

    /** getInstance */
    public static a_2 a() {
        return INSTANCE;
    }

    /** scanQRCode: waits for the host to present a code; a new scan replaces a waiting one. */
    public synchronized void a(e callback) {
        waiting = callback;
    }

    private synchronized e take() {
        e callback = waiting;
        waiting = null;
        return callback;
    }

    /** Host entry point: the camera saw a QR code holding text. False if no scan was waiting. */
    public static boolean present(final String text) {
        return deliver(callback -> callback.a(text, "QR_CODE", text.getBytes(StandardCharsets.UTF_8)));
    }

    /** Host entry point: the user closed the scanner. False if no scan was waiting. */
    public static boolean cancel() {
        return deliver(callback -> callback.a());
    }

    /** Hands the waiting scan's callback to call on the event-dispatch thread. False if none waited. */
    private static boolean deliver(final Consumer<e> call) {
        final e callback = INSTANCE.take();
        if (callback == null) {
            return false;
        }
        com.codename1.r.p.c().a(new Runnable() {
            @Override
            public void run() {
                call.accept(callback);
            }
        });
        return true;
    }
}
