// Stand-in for the map SDK (not the real SDK): the map's control switches, kept as set (no
// controls are drawn).
package com.amap.api.maps;

public class UiSettings {
	private boolean zoomControls = true;
	private boolean scaleControls;
	private boolean myLocationButton;

	UiSettings() {
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControls = enabled;
	}

	public boolean isZoomControlsEnabled() {
		return zoomControls;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControls = enabled;
	}

	public boolean isScaleControlsEnabled() {
		return scaleControls;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButton = enabled;
	}

	public boolean isMyLocationButtonEnabled() {
		return myLocationButton;
	}
}
