package za.co.belvira.banking.mobile.ui.components;

import com.codename1.ui.ComboBox;
import com.codename1.ui.Container;
import com.codename1.ui.events.ActionEvent;
import com.codename1.ui.events.ActionListener;
import com.codename1.ui.layouts.GridLayout;
import za.co.belvira.log.Log2;

import java.util.Calendar;
import java.util.Date;

public class DatePickerForm extends Container {
	private static final String logTag = DatePickerForm.class.getSimpleName();
	
	private ComboBox dayList;
	private ComboBox monthList;
	private ComboBox yearList;

	private Calendar calendar;
	
	private final String monthJan = "Jan";
	private final String monthFeb = "Feb";
	private final String monthMar = "Mar";
	private final String monthApr = "Apr";
	private final String monthMay = "May";
	private final String monthJun = "Jun";
	private final String monthJul = "Jul";
	private final String monthAug = "Aug";
	private final String monthSep = "Sep";
	private final String monthOct = "Oct";
	private final String monthNov = "Nov";
	private final String monthDec = "Dec";

	private int yearRange;

	public DatePickerForm(int yearRange) {
		this.yearRange = yearRange;
				
		this.build();
	}

	/**
	 * Sets up the day, month and year pickers of the form.
	 */
	private void build() {  		
		// Three cells in a single row; fillDays later reinserts the day list at position 0.
		setLayout(new GridLayout(3, 1));

		this.calendar = Calendar.getInstance();
		// Defaults to today, so the initial selections reflect the current date.
		this.calendar.setTime(new Date());

		// Initialize the drop downs for choosing date
		this.yearList = new ComboBox();
		this.monthList = new ComboBox();
		this.dayList = new ComboBox();

		// Fill days, months and year lists
		fillDays();
		fillMonths();
		fillYears();

		// Set default values of the day, month and year
		dayList.setSelectedIndex(this.calendar.get(Calendar.DATE) - 1);
		// Calendar.MONTH is already 0-based, matching the index order used in fillMonths.
		monthList.setSelectedIndex(this.calendar.get(Calendar.MONTH));
		// Selects the current year by value. The year list always contains it because the range in
		// fillYears starts at or below the current year.
		yearList.setSelectedItem(this.calendar.get(Calendar.YEAR));

		// Add listener to detect change in day
		this.dayList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// This listener belongs to the initial list only. fillDays replaces the list and
				// attaches a new listener.
				calendar.set(Calendar.DATE, dayList.getSelectedIndex() + 1);				
				
				Log2.trace(logTag, "Setting date to: ", dayList.getSelectedIndex() + 1);
			}
		});

		// Add listeners to detect change in month and year
		this.monthList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The day goes back to the 1st first, so a 31st does not roll over into the next month.
				calendar.set(Calendar.DATE, 1);
				calendar.set(Calendar.MONTH, monthList.getSelectedIndex());
				
				fillDays();
			}
		});

		this.yearList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				// The selected year is parsed from its string form. The day goes back to the 1st first,
				// so a 29 February does not become 1 March in a common year.
				calendar.set(Calendar.DATE, 1);
				calendar.set(Calendar.YEAR, Integer.valueOf(yearList.getSelectedItem().toString()));

				fillDays();
			}
		});
	}

	private void fillYears() {
		// A range of zero or less offers only the current year.
		if (yearRange <= 0) {
			this.yearList.addItem(this.calendar.get(Calendar.YEAR));
		} else {
			// The range is asymmetric: with yearRange 2 and a current year of 2000, the list is
			// 1998 to 2001, so the later bound is excluded.
			for (int year = -yearRange; year < yearRange; year++) {
				this.yearList.addItem(this.calendar.get(Calendar.YEAR) + year);
			}
		}
		// The add order in build (days, months, years) fixes the column order of the grid.
		this.addComponent(this.yearList);
	}

	/**
	 * Fill the list of months (January, February, March, April etc).
	 */
	private void fillMonths() {
		this.monthList.addItem(this.monthJan); // January (0)
		this.monthList.addItem(this.monthFeb); // February (1)
		this.monthList.addItem(this.monthMar); // March (2)
		this.monthList.addItem(this.monthApr); // April (3)
		this.monthList.addItem(this.monthMay); // May (4)
		this.monthList.addItem(this.monthJun); // June (5)
		this.monthList.addItem(this.monthJul); // July (6)
		this.monthList.addItem(this.monthAug); // August (7)
		this.monthList.addItem(this.monthSep); // September (8)
		this.monthList.addItem(this.monthOct); // October (9)
		this.monthList.addItem(this.monthNov); // November (10)
		this.monthList.addItem(this.monthDec); // December (11)

		this.addComponent(this.monthList);
	}

	/**
	 * Fill day selection based of off selected month and whether the year is a leap year if the
	 * selected month is Feb.
	 */
	private void fillDays() {
		// Replace the day list if it was already added
		if (contains(this.dayList)) {
			// Not in the container on the first call from build, so the initial list is filled
			// directly.
			removeComponent(this.dayList);

			this.dayList = new ComboBox();
		}

		// Get month
		int month = this.calendar.get(Calendar.MONTH) + 1;

		// Calculate number of days in a month
		// Add 28 days to list of days
		for (int i = 1; i <= 28; i++) {
			this.dayList.addItem(i);
		}

		// Add days 29, 30 and 31 based on the selected month and year

		// Only add days 29, 30, one day less than 31 for April, June, September and November
		// Add 29 if the month is February and the year is a leap year.
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			this.dayList.addItem(29);
			this.dayList.addItem(30);
		} else if (month == 2) {
			if (this.isLeapYear()) {
				this.dayList.addItem(29);
			}
		} else {
			this.dayList.addItem(29);
			this.dayList.addItem(30);
			this.dayList.addItem(31);
		}

		// Any change of month or year resets the day to the 1st, so the previously chosen day is
		// not kept.
		this.dayList.setSelectedIndex(0);

		this.calendar.set(Calendar.DATE, this.dayList.getSelectedIndex() + 1);
		Log2.trace(logTag, "Resetted date");

		// Inserted at index 0 so the day column stays first, ahead of month and year.
		addComponent(0, this.dayList);

		this.dayList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				calendar.set(Calendar.DATE, dayList.getSelectedIndex() + 1);
				
				Log2.trace(logTag, "Setting date to: " + (dayList.getSelectedIndex() + 1));
			}
		});
	}

	/**
	 * Check if the calendars year is a leap year.
	 * @return boolean
	 */
	private boolean isLeapYear() {
		boolean isLeapYear = false;

		int year = this.calendar.get(Calendar.YEAR);

		// Check is a year is divisible by 4
		// If a year is divisible by 4 it could be a leap year
		if (year % 4 == 0) {
			// Check if the year is divisible by 100
			// If a year is divisible by 100 its only a leap year if it is also divisible by 400
			if (year % 400 == 0) {
				// Divisible by 400: 2000 is a leap year.
				isLeapYear = true;
			} else if (year % 100 != 0) {
				// Divisible by 4 but not by 100: 2024 is a leap year. 1900 is divisible by 100 but
				// not by 400, so it is not.
				isLeapYear = true;
			}
		}

		return isLeapYear;
	}

	/** The chosen day. */
	public Date getDate() {
		return this.calendar.getTime();
	}

	@Override
	public void setEnabled(boolean b) {
		// Applies the flag to each of the three lists rather than to the container itself.
		this.yearList.setEnabled(b);
		this.monthList.setEnabled(b);
		this.dayList.setEnabled(b);
	}

}
