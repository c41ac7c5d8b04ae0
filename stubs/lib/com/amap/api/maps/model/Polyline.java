// Stand-in for the map SDK (not the real SDK): a line on the map through its points, keeping its
// visibility (its colour and width are taken, as nothing is drawn). remove() takes it off the map (AMap.getPolylines leaves it out).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final List<LatLng> points;
	private boolean visible = true;
	private boolean removed;

	public Polyline(PolylineOptions options) {
		points = new ArrayList<LatLng>(options.getPoints());
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public void setColor(int color) {
	}

	public void setWidth(float width) {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public void remove() {
		removed = true;
	}

	public boolean isRemoved() {
		return removed;
	}
}
