/* Stand-in for Codename One's io.Log: a static level (1 debug, 2 info, 3 warning,
 * 4 error); messages at or above it are printed to standard output with their level. */
package com.codename1.io;

public class Log {

    private static final String[] NAMES = {"DEBUG", "DEBUG", "INFO", "WARNING", "ERROR"};

    private static volatile int level = 1;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    /** p(String): a message at the debug level. */
    public static void p(String text) {
        p(text, 1);
    }

    public static void p(String text, int messageLevel) {
        if (messageLevel >= level) {
            String name = messageLevel >= 0 && messageLevel < NAMES.length ? NAMES[messageLevel] : String.valueOf(messageLevel);
            System.out.println("[" + name + "] " + text);
        }
    }

    /** e(Throwable): prints the stack trace. */
    public static void e(Throwable t) {
        System.out.println("[ERROR] " + t);
        t.printStackTrace(System.out);
    }
}
