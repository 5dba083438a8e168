/* Stand-in for Codename One's ui.plaf.UIManager: a singleton holding the
   theme constants (read from /theme.properties on the classpath when present) and the look and
   feel. */
package com.codename1.ui.plaf;

import java.io.InputStream;
import java.util.Properties;

public class UIManager {
    private static UIManager instance;
    private final Properties constants = new Properties();
    private final LookAndFeel lookAndFeel;

    private UIManager() {
        // Constants come only from /theme.properties here, not from themes installed with
        // setThemeProps as in Codename One, and a read failure leaves every default.
        try (InputStream in = UIManager.class.getResourceAsStream("/theme.properties")) {
            if (in != null) {
                constants.load(in);
            }
        } catch (Exception e) {
            System.err.println("theme.properties unreadable: " + e);
        }
        lookAndFeel = new LookAndFeel(Boolean.parseBoolean(constants.getProperty("backgroundImageDetermineSize", "false")));
    }

    public static synchronized UIManager getInstance() {
        if (instance == null) {
            instance = new UIManager();
        }
        return instance;
    }

    public boolean isThemeConstant(String name, boolean defaultValue) {
        String value = constants.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }
}
