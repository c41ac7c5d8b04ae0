// Stand-in for the map SDK (not the real SDK): a circle on the map, keeping its centre, radius and
// visibility (its stroke and fill are taken, as nothing is drawn).
// remove() takes it off the map (AMap.getCircles leaves it out).
package com.amap.api.maps.model;

public class Circle {
	private LatLng center;
	private double radius;
	private boolean visible = true;
	private boolean removed;

	public Circle(CircleOptions options) {
		center = options.getCenter();
		radius = options.getRadius();
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public LatLng getCenter() {
		return center;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getRadius() {
		return radius;
	}

	public void setStrokeWidth(float width) {
	}

	public void setStrokeColor(int color) {
	}

	public void setFillColor(int color) {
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
