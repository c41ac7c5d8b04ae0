// Stand-in for the map SDK (not the real SDK): the map's control switches, taken as set (no
// controls are drawn).
package com.amap.api.maps;

public class UiSettings {
	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setScaleControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
