/* Stand-in for Codename One's ui.plaf.UIManager (obfuscated name r.g.j): a singleton holding the
   theme constants (read from /theme.properties on the classpath when present) and the look and
   feel. */
package com.codename1.r.g;

import java.io.InputStream;
import java.util.Properties;

public class j {
    private static j instance;
    private final Properties constants = new Properties();
    private final LookAndFeel lookAndFeel;

    private j() {
        try (InputStream in = j.class.getResourceAsStream("/theme.properties")) {
            if (in != null) {
                constants.load(in);
            }
        } catch (Exception e) {
            System.err.println("theme.properties unreadable: " + e);
        }
        lookAndFeel = new LookAndFeel(Boolean.parseBoolean(constants.getProperty("backgroundImageDetermineSize", "false")));
    }

    /** getInstance() */
    public static synchronized j a() {
        if (instance == null) {
            instance = new j();
        }
        return instance;
    }

    /** isThemeConstant(name, default) */
    public boolean a(String name, boolean defaultValue) {
        String value = constants.getProperty(name);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** getLookAndFeel() */
    public LookAndFeel b() {
        return lookAndFeel;
    }
}
