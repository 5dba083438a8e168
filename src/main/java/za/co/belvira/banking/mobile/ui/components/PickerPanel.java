package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.Container;
import com.codename1.ui.layouts.BorderLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Holds a date picker, a time picker or both; at least one is required. mode is 0 for date only, 1
 * for time only and 2 for both.
 */
public class PickerPanel extends Container {

    private static final String TAG = PickerPanel.class.getSimpleName();

    private BorderLayout container;

    private DatePickerForm item;
    private TimePicker timePicker;
    private int mode;

    public PickerPanel(DatePickerForm item, TimePicker timePicker) {
        this.item = item;
        this.timePicker = timePicker;
        if (item == null && timePicker == null) {
            // With no picker given, construction fails at once.
            throw new NullPointerException();
        }

        if (item != null && timePicker == null) {
            initContainer();
            addComponent("Center", item);
            mode = 0;
        } else if (timePicker != null && item == null) {
            initContainer();
            addComponent("Center", timePicker);
            mode = 1;
        } else {
            initContainer();
            addComponent("Center", item);
            addComponent("South", timePicker);
            mode = 2;
        }
    }

    /** The chosen day (today when there is no date picker) at the chosen time, if any. */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        if (item != null) {
            calendar.setTime(item.getDate());
        }
        if (timePicker != null) {
            timePicker.applyTime(calendar);
        }
        return calendar.getTime();
    }

    private void initContainer() {
        container = new BorderLayout();
        setLayout(container);
    }

}
