/* Stand-in for Codename One's l10n.SimpleDateFormat (obfuscated k.f), over java.text.SimpleDateFormat. */
package com.codename1.k;

import java.util.Date;

public class f {

    private final java.text.SimpleDateFormat format;

    public f(String pattern) {
        this.format = new java.text.SimpleDateFormat(pattern);
    }

    /** format */
    public String a(Date date) {
        return format.format(date);
    }
}
