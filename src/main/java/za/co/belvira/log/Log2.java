/*
 * Wraps the Codename One Log with its own five-step threshold, so trace, debug, info, warn and
 * error output can be filtered separately. setLevel stores the threshold and mirrors it onto Log.
 * Each output method writes only when the stored level is at or below its own step. It builds the
 * message as the text in brackets, then a space, then the extra parts joined with no separator.
 */
package za.co.belvira.log;

import com.codename1.io.Log;

/**
 * Simple log class that gives you finer control over the level of logging.
 */
public class Log2 {

    /**
     * Starts at 5, so only logError writes until setLevel lowers it.
     */
    private static int level = 5;

    /**
     *
     * @param newLevel  -
     *  1 = trace
     *  2 = debug
     *  3 = info
     *  4 = warning
     *  5 = error
     */
    public static void setLevel(int newLevel) {
        switch (newLevel) {
            case 1 :
                level = 1;
                Log.setLevel(1);
                break;
            case 2 :
                level =  2;
                Log.setLevel(2);
                break;
            case 3 :
                level =  3;
                Log.setLevel(3);
                break;
            case 4 :
                level =  4;
                Log.setLevel(4);
                break;
            // Log is set no higher than 4 here, and logError also writes at 4.
            case 5 :
                level =  5;
                Log.setLevel(4);
                break;
            // Any other value, 0 and negatives included, falls back to error-only output.
            default:
                level = 5;
                Log.setLevel(4);
        }
    }

    public static void trace(String msg, Object... o) {
        if (level <= 1) {
            StringBuilder msgBuilder = new StringBuilder();
            // With level 1, trace("scan", 3, "ok") writes "[scan] 3ok".
            msgBuilder.append("[").append(msg).append("] ");
            for (Object part : o) {
                msgBuilder.append(part);
            }
            Log.p(msgBuilder.toString(), 1);
        }
    }

    public static void debug(String msg, Object... o) {
        if (level <= 2) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[").append(msg).append("] ");
            for (Object part : o) {
                msgBuilder.append(part);
            }
            Log.p(msgBuilder.toString(), 2);
        }
    }

    public static void info(String msg, Object... o) {
        if (level <= 3) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[").append(msg).append("] ");
            for (Object part : o) {
                msgBuilder.append(part);
            }
            Log.p(msgBuilder.toString(), 3);
        }
    }

    public static void warn(String msg, Object... o) {
        if (level <= 4) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[").append(msg).append("] ");
            for (Object part : o) {
                msgBuilder.append(part);
            }
            Log.p(msgBuilder.toString(), 4);
        }
    }

    public static void logError(String msg, Throwable t, Object... o) {
        // Level is never above 5, so this branch always runs. The throwable goes to Log.e after
        // the message.
        if (level <= 5) {
            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append("[").append(msg).append("] ");
            for (Object part : o) {
                msgBuilder.append(part);
            }
            Log.p(msgBuilder.toString(), 4);
            Log.e(t);
        }
    }
}
