/*
 * Maps integer ids to PrintCallback objects so that results reported as plain ints reach the right
 * Java callback. register hands out increasing ids. dispatchResult later turns the command and
 * status ordinals back into enums and calls the callback on the Codename One event thread.
 */
package za.co.belvira.print.mobile.cn1.printer;

import com.codename1.ui.Display;

import za.co.belvira.print.mobile.cn1.printer.types.PrintCommand;

import java.util.HashMap;
import java.util.Map;

public final class CallbackRegistry {
    /**
     * Starts at zero and rises by one per register call, so ids are not reused while the app runs.
     */
    private static int nextId = 0;
    private static final Map<Integer, PrintCallback> callbacks = new HashMap();
    
    static int register(PrintCallback callback) {
        callbacks.put(nextId, callback);
        return nextId++;
    }
    
    public static void dispatchResult (final int commandOrdinal, final int callbackId, final int statusOrdinal) {
        final PrintCallback callback = callbacks.get(callbackId);
        
        // An id with no registered callback, or one already released, is dropped without any
        // report.
        if (callback != null) {
            Display.getInstance().callSerially(new Runnable() {
                public void run() {
                    PrintStatus status = PrintStatus.values()[statusOrdinal];
                    
                    // Final states release the callback
                    switch (status) {
                        case SUCCESS:
                        // Any other status, such as PRINTING or BT_CONNECTED, keeps the callback
                        // registered for later results.
                        case ERROR:
                        case BT_FAILED:
                            callbacks.remove(callbackId);
                    }
                    
                    PrintCommand command = PrintCommand.values()[commandOrdinal];
                    callback.onPrintResult(command, status);
                }
            });
        }
    }
}
