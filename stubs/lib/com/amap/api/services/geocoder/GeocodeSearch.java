// Stand-in for the search SDK (not the real SDK): hands geocoding on to android.location.Geocoder
// (one per application, see getGeocoder), off the main thread (through the Geocoder's own listener
// from API 33, on a background thread before), and calls the listener on the main thread with code
// SUCCESS (1000), or FAILED when the geocoder could not answer. A result is always given: an empty
// address or place list when nothing was found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeocodeSearch {
	/** Coordinates in the map's own system (the only kind the app sends). */
	public static final String AMAP = "map";
	static final int SUCCESS = 1000;
	static final int FAILED = -1;
	private static final int MAX_PLACES = 10;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	private interface Reply {
		void deliver(List<Address> found, int code);
	}

	private static Context geocoderApp;
	private static Geocoder geocoder;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		this.context = context;
	}

	/** The one Geocoder that the searches of the application hand on to (a test sets its answers). */
	public static synchronized Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderApp != app) {
			geocoder = new Geocoder(app);
			geocoderApp = app;
		}
		return geocoder;
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	/** Reverse geocoding: the address of the query's point. */
	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		lookUp(null, p.getLatitude(), p.getLongitude(), 1, (found, code) -> {
			String address = found.isEmpty() ? "" : format(found.get(0));
			if (listener != null) {
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(address)), code);
			}
		});
	}

	/** Geocoding: the places of the query's name, searched in its city when one is given. */
	public void getFromLocationNameAsyn(GeocodeQuery query) {
		String name = TextUtils.isEmpty(query.getCity()) ? query.getLocationName()
				: query.getCity() + " " + query.getLocationName();
		lookUp(name, 0, 0, MAX_PLACES, (found, code) -> {
			List<GeocodeAddress> places = new ArrayList<GeocodeAddress>();
			for (Address a : found) {
				if (a.hasLatitude() && a.hasLongitude()) {
					places.add(new GeocodeAddress(format(a), new LatLonPoint(a.getLatitude(), a.getLongitude())));
				}
			}
			if (listener != null) {
				listener.onGeocodeSearched(new GeocodeResult(places), code);
			}
		});
	}

	/** Looks up the name, or the point when name is null, and posts the answer to the main thread. */
	private void lookUp(final String name, final double lat, final double lng, final int max,
			final Reply reply) {
		final Geocoder coder = getGeocoder(context);
		if (Build.VERSION.SDK_INT >= 33) {
			Geocoder.GeocodeListener answer = new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> found) {
					post(reply, found, SUCCESS);
				}

				@Override
				public void onError(String message) {
					post(reply, null, FAILED);
				}
			};
			try {
				if (name != null) {
					coder.getFromLocationName(name, max, answer);
				} else {
					coder.getFromLocation(lat, lng, max, answer);
				}
			} catch (IllegalArgumentException e) {
				post(reply, null, FAILED);
			}
			return;
		}
		new Thread(() -> {
			List<Address> found = null;
			int code = SUCCESS;
			try {
				found = name != null ? coder.getFromLocationName(name, max)
						: coder.getFromLocation(lat, lng, max);
			} catch (IOException | IllegalArgumentException e) {
				code = FAILED;
			}
			post(reply, found, code);
		}).start();
	}

	private void post(final Reply reply, List<Address> found, final int code) {
		final List<Address> addresses = found != null ? found : Collections.<Address>emptyList();
		main.post(() -> reply.deliver(addresses, code));
	}

	/** The address lines of a Geocoder answer, joined by spaces. */
	private static String format(Address a) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(a.getAddressLine(i));
		}
		return text.toString();
	}
}
