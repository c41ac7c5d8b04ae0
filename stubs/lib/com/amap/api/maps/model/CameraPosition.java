// Stand-in for the map SDK (not the real SDK): where the camera looks and at which zoom.
package com.amap.api.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
