/* Stand-in for Codename One's ui.spinner.Picker (obfuscated name r.i.k): a button holding a date,
   which is the moment it was created. */
package com.codename1.r.i;

import com.codename1.r.d_2;

import java.util.Date;

public class k extends d_2 {
    private final Date date = new Date();

    /** getDate() */
    public Date cj() {
        return new Date(date.getTime());
    }

    @Override
    public String bT() {
        String t = super.bT();
        return t.isEmpty() ? date.toString() : t;
    }
}
