package com.ralletix.ugkidswatcher.widget.silkcal;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** A scrolling list of months, the last one today's, whose days can be tapped up to today. */
public class DayPickerView extends RecyclerView {

	public DayPickerView(Context context) {
		this(context, null);
	}

	public DayPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context));
	}

	/** Shows the months and reports the tapped day to the controller; today's month comes into view. */
	public void setController(DatePickerController controller) {
		SimpleMonthAdapter adapter = new SimpleMonthAdapter(getContext(), controller);
		setAdapter(adapter);
		scrollToPosition(adapter.getItemCount() - 1);
	}
}
