// Stand-in for the location SDK (not the real SDK): a fix handed on from Android's LocationManager.
// Error code 0 is a fix; any other code means there was none.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final int errorCode;

	AMapLocation(Location fix, int errorCode) {
		super(fix);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
