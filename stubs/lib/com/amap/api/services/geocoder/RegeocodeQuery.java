// Stand-in for the search SDK (not the real SDK): a reverse-geocoding request for a point (the
// search radius and coordinate type are taken; the phone's geocoder answers for the point).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
