/*
 * Builds a bottom time-picker popup from an inflated layout with three NumberPickers for half-day,
 * hour and minute, preset to the current time. show() anchors it at the bottom of relyView's
 * window. OK and cancel both dismiss it, and only OK reports the three picker values to the
 * listener as text.
 */
package com.ralletix.ugkidswatcher.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralletix.ugkidswatcher.R;

import java.util.Calendar;

/**
 * A popup at the bottom of the screen for picking a 12-hour time: 上午/下午, hour 1-12 and minute.
 * OK hands the pick to the listener as strings (noon "0" for 上午, "1" for 下午) and closes.
 */
public class TimePickerPopupWindow extends PopupWindow implements View.OnClickListener {

	public interface OnDatePickerInfoListener {
		void onDateReceiver(String noon, String houre, String minute);
	}

	private View relyView;
	private OnDatePickerInfoListener listener;
	private TextView tv_title;
	private NumberPicker np_noon, np_hour, np_minute;

	public TimePickerPopupWindow(Activity context, View relyView, OnDatePickerInfoListener listener) {
		super(LayoutInflater.from(context).inflate(R.layout.popup_time_picker, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.relyView = relyView;
		this.listener = listener;
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		View v = getContentView();
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		np_noon = (NumberPicker) v.findViewById(R.id.np_noon);
		np_hour = (NumberPicker) v.findViewById(R.id.np_hour);
		np_minute = (NumberPicker) v.findViewById(R.id.np_minute);
		np_noon.setMinValue(0);
		np_noon.setMaxValue(1);
		np_noon.setDisplayedValues(new String[] { "上午", "下午" });
		np_hour.setMinValue(1);
		np_hour.setMaxValue(12);
		np_minute.setMinValue(0);
		np_minute.setMaxValue(59);
		Calendar now = Calendar.getInstance();
		// Index 0 matches Calendar.AM, so the picker's value is also the AM_PM flag passed on as
		// noon.
		np_noon.setValue(now.get(Calendar.AM_PM) == Calendar.AM ? 0 : 1);
		// Calendar.HOUR runs 0-11 while the picker runs 1-12, so 0 (midnight or noon) shows as 12;
		// 3:07 PM gives values 1, 3 and 7.
		np_hour.setValue(now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
		np_minute.setValue(now.get(Calendar.MINUTE));
		v.findViewById(R.id.button_ok).setOnClickListener(this);
		v.findViewById(R.id.button_cancel).setOnClickListener(this);
	}

	public void setMidTitle(String title) {
		tv_title.setText(title);
	}

	public void show() {
		showAtLocation(relyView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// The listener gets picker numbers, not the displayed labels: 12:05 in the afternoon gives
		// "1", "12" and "5", with no zero padding.
		if (v.getId() == R.id.button_ok && listener != null)
			listener.onDateReceiver(String.valueOf(np_noon.getValue()), String.valueOf(np_hour.getValue()),
					String.valueOf(np_minute.getValue()));
		dismiss();
	}
}
