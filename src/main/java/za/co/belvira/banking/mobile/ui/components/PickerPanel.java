/*
 * Wraps a date picker, a time picker or both in a BorderLayout and combines their choices into one
 * Date. mode records the arrangement: 0 for date only, 1 for time only, 2 for date above time.
 */
package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Container;
import com.codename1.ui.layouts.BorderLayout;

import java.util.Calendar;
import java.util.Date;

public class PickerPanel extends Container {

    private static final String TAG = PickerPanel.class.getSimpleName();

    private BorderLayout layout;

    private DatePickerForm datePicker;
    private TimePicker timePicker;
    private int mode;

    public PickerPanel(DatePickerForm datePicker, TimePicker timePicker) {
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        // At least one picker is required.
        if (datePicker == null && timePicker == null) {
            throw new NullPointerException();
        }

        if (datePicker != null && timePicker == null) {
            initContainer();
            addComponent("Center", datePicker);
            mode = 0;
        } else if (timePicker != null && datePicker == null) {
            initContainer();
            addComponent("Center", timePicker);
            mode = 1;
        } else {
            initContainer();
            addComponent("Center", datePicker);
            // With both pickers, the time picker sits below the date picker.
            addComponent("South", timePicker);
            mode = 2;
        }
    }

    /** The chosen day (today when there is no date picker) at the chosen time, if any. */
    public Date getDate() {
        // Starting from now means that without a date picker the day is today, and without a time
        // picker the current time of day is kept.
        Calendar calendar = Calendar.getInstance();
        if (datePicker != null) {
            calendar.setTime(datePicker.getDate());
        }
        if (timePicker != null) {
            // Only hour and minute are overwritten; seconds and milliseconds stay from the picked
            // date or from now. For a chosen day with 14:05 picked, the result is that day at
            // 14:05.
            timePicker.applyTime(calendar);
        }
        return calendar.getTime();
    }

    private void initContainer() {
        layout = new BorderLayout();
        setLayout(layout);
    }

}
