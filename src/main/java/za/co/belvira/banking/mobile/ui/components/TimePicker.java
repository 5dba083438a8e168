package za.co.belvira.banking.mobile.ui.components;

import com.codename1.r.ab;
import com.codename1.r.i_2;
import com.codename1.r.m;

import java.util.Calendar;
import java.util.Date;

/**
 * Hour and minute lists, in 24-hour time, split by a colon.
 */
public class TimePicker extends m {

    private i_2<String> hours;
    private i_2<String> minutes;

    public TimePicker() {
        buildColumns();
        setTime(Calendar.getInstance().getTime());
    }

    private void buildColumns() {
        a(new com.codename1.r.e.b_2(1));
        ab separator = new ab(":");

        hours = new i_2<>();
        minutes = new i_2<>();
        // The order of filling does not matter; the order they are added sets hours left of
        // minutes.
        addMinutes();
        addHours();
        a(hours);
        a(separator);
        a(minutes);
    }

    private void addMinutes() {
        for (int i = 0; i < 60; i++) {
            StringBuilder sb = new StringBuilder();

            // Zero-padded to two digits, so 7 becomes "07".
            if (i < 10) {
                sb.append("0");
            }

            sb.append(i);
            minutes.c(sb.toString());
        }
    }

    private void addHours() {

        for (int i = 0; i < 24; i++) {
            StringBuilder sb = new StringBuilder();

            if (i < 10) {
                sb.append("0");
            }

            sb.append(i);
            hours.c(sb.toString());
        }
    }

    /** Sets the chosen hour and minute on c. */
    public void applyTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, hours.D());
        c.set(Calendar.MINUTE, minutes.D());
    }

    public void setTime(Date t) {
        Calendar c = Calendar.getInstance();
        c.setTime(t);
        // The list index equals the value, since index 0 holds "00"; 14:05 selects indexes 14 and
        // 5.
        hours.a(c.get(Calendar.HOUR_OF_DAY));
        minutes.a(c.get(Calendar.MINUTE));
        aN();
        H();
    }
}
