package com.ralletix.ugkidswatcher.widget.silkcal;

/** What a DayPickerView reports to: the day tapped (month 0-based, as in Calendar). */
public interface DatePickerController {
	/**
	 * How many years the picker may show ahead; this picker shows the months up to today whatever it
	 * returns.
	 */
	int getMaxYear();

	void onDayOfMonthSelected(int year, int month, int day);

	void onDateRangeSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
}
