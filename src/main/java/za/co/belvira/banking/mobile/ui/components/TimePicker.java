/*
 * Picks an hour and minute from two combo boxes separated by a colon label, starting at the
 * current time. Items are zero-padded strings added from 0 upward, "00" to "23" and "00" to "59",
 * so a selected index equals its numeric value; setTime and applyTime convert between time and
 * selection through that index alone.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Label;
import com.codename1.ui.ComboBox;
import com.codename1.ui.Container;
import com.codename1.ui.layouts.BoxLayout;

import java.util.Calendar;
import java.util.Date;

public class TimePicker extends Container {

    private ComboBox<String> hours;
    private ComboBox<String> minutes;

    public TimePicker() {
        buildColumns();
        // Must run after buildColumns, which creates and fills the combo boxes it selects into.
        setTime(Calendar.getInstance().getTime());
    }

    private void buildColumns() {
        setLayout(new BoxLayout(1));
        Label separator = new Label(":");

        hours = new ComboBox<>();
        minutes = new ComboBox<>();
        addMinutes();
        addHours();
        addComponent(hours);
        addComponent(separator);
        addComponent(minutes);
    }

    private void addMinutes() {
        for (int i = 0; i < 60; i++) {
            StringBuilder sb = new StringBuilder();

            // Single digits get a leading zero, so 5 is listed as "05".
            if (i < 10) {
                sb.append("0");
            }

            sb.append(i);
            minutes.addItem(sb.toString());
        }
    }

    private void addHours() {

        for (int i = 0; i < 24; i++) {
            StringBuilder sb = new StringBuilder();

            if (i < 10) {
                sb.append("0");
            }

            sb.append(i);
            hours.addItem(sb.toString());
        }
    }

    /** Sets the chosen hour and minute on c. */
    public void applyTime(Calendar c) {
        // The index is the hour itself because hour items start at 0 with no offset; only these
        // two fields of c change.
        c.set(Calendar.HOUR_OF_DAY, hours.getSelectedIndex());
        c.set(Calendar.MINUTE, minutes.getSelectedIndex());
    }

    public void setTime(Date t) {
        Calendar c = Calendar.getInstance();
        c.setTime(t);
        // HOUR_OF_DAY ranges 0 to 23, matching the 24 hour items.
        hours.setSelectedIndex(c.get(Calendar.HOUR_OF_DAY));
        minutes.setSelectedIndex(c.get(Calendar.MINUTE));
        // Relayout and repaint show the new selection.
        revalidate();
        repaint();
    }
}
