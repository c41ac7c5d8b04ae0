// Stand-in for the map SDK (not the real SDK): the source of fixes for the map's location layer.
// AMap.setMyLocationEnabled calls activate/deactivate on it.
package com.amap.api.maps;

public interface LocationSource {
	interface OnLocationChangedListener {
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
