/* Stand-in for Codename One's l10n.SimpleDateFormat, over java.text.SimpleDateFormat. */
package com.codename1.l10n;

import java.util.Date;

public class SimpleDateFormat {

    private final java.text.SimpleDateFormat format;

    public SimpleDateFormat(String pattern) {
        this.format = new java.text.SimpleDateFormat(pattern);
    }

    public String format(Date date) {
        return format.format(date);
    }
}
