// Stand-in for the location SDK (not the real SDK): hands on to Android's LocationManager. While
// started it delivers, on the main thread and then every INTERVAL_MS, the newest last known fix of
// the GPS and network providers, or a location with error code NO_FIX when there is none (or the
// app may not read the location).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	static final long INTERVAL_MS = 2000;
	static final int NO_FIX = 1;

	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			AMapLocation fix = lastKnownFix();
			if (listener != null) {
				listener.onLocationChanged(fix);
			}
			// The listener may have stopped the client.
			if (started) {
				main.postDelayed(this, INTERVAL_MS);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** High accuracy (GPS and network), the only mode, is what this client always does. */
	public void setLocationOption(AMapLocationClientOption option) {
	}

	public void startLocation() {
		if (!started) {
			started = true;
			main.post(locate);
		}
	}

	public void stopLocation() {
		started = false;
		main.removeCallbacks(locate);
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation lastKnownFix() {
		LocationManager manager = (LocationManager) context.getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : new String[] {LocationManager.GPS_PROVIDER,
					LocationManager.NETWORK_PROVIDER}) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
			}
		} catch (SecurityException e) {
			best = null;
		}
		return best != null ? new AMapLocation(best, 0)
				: new AMapLocation(new Location(LocationManager.GPS_PROVIDER), NO_FIX);
	}
}
