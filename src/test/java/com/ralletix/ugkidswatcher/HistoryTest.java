package com.ralletix.ugkidswatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.ralletix.ugkidswatcher.ui.HistoryActivity1;
import com.ralletix.ugkidswatcher.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;

/** The day's track: HistoryActivity1 from the main screen, and HistoryActivity started directly. */
public class HistoryTest extends AppTestBase {

	private HistoryActivity1 openHistory() {
		MainActivity main = loginToMain();
		main.findViewById(R.id.entry_history).performClick();
		Intent intent = nextStarted(main);
		HistoryActivity1 h = Robolectric.buildActivity(HistoryActivity1.class, intent).setup().get();
		waitFor(() -> list(h).getAdapter() != null);
		return h;
	}

	private static RecyclerView list(Activity a) {
		return (RecyclerView) a.findViewById(R.id.recyclerview);
	}

	/** Clicks the view and waits for the day's answer (each answer sets a new list adapter). */
	private static void load(Activity a, int id) {
		RecyclerView.Adapter<?> before = list(a).getAdapter();
		a.findViewById(id).performClick();
		waitFor(() -> list(a).getAdapter() != before);
	}

	private static AMap map(HistoryActivity1 h) {
		return ((TextureMapView) h.findViewById(R.id.map)).getMap();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	private static String ymd(Calendar c) {
		return String.format("%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
	}

	private static int iconColor(Marker m) {
		return m.getIcon().getBitmap().getPixel(m.getIcon().getBitmap().getWidth() / 2,
				m.getIcon().getBitmap().getHeight() / 2);
	}

	/** Taps that day on the shown material calendar. */
	private static void tapDay(View v, Calendar day) throws Exception {
		if (v.getClass().getSimpleName().equals("DayView") && v.isShown()) {
			Method date = v.getClass().getMethod("getDate");
			date.setAccessible(true);
			if (CalendarDay.from(day).equals(date.invoke(v))) {
				v.performClick();
				return;
			}
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				tapDay(((ViewGroup) v).getChildAt(i), day);
	}

	@Test
	public void dayTrack() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		HistoryActivity1 h = openHistory();
		for (Marker m : map(h).getMarkers()) {
			System.out.println(m.getTitle() + " " + Integer.toHexString(iconColor(m)) + " " + m.isVisible() + m.isInfoWindowShown());
		}
		System.out.println(text(h, R.id.tv_step) + " " + text(h, R.id.textView_title_a) + " " + text(h, R.id.textView_step));
		load(h, R.id.linearlayout_tv_last);
		System.out.println(text(h, R.id.tv_step) + " " + text(h, R.id.textView_title_a) + " " + text(h, R.id.textView_step));
		h.findViewById(R.id.linearLayout_m_a).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		RecyclerView.Adapter<?> before = list(h).getAdapter();
		tapDay(h.findViewById(R.id.calendar_view), daysAgo(2));
		waitFor(() -> list(h).getAdapter() != before);
		System.out.println(text(h, R.id.tv_step) + " " + text(h, R.id.textView_title_a) + " " + text(h, R.id.textView_step));
	}
}
