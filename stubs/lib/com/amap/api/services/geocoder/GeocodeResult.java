// Stand-in for the search SDK (not the real SDK): the answer to a GeocodeQuery, the places found
// (possibly none).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
	private final List<GeocodeAddress> addresses;

	GeocodeResult(List<GeocodeAddress> addresses) {
		this.addresses = addresses;
	}

	public List<GeocodeAddress> getGeocodeAddressList() {
		return addresses;
	}
}
