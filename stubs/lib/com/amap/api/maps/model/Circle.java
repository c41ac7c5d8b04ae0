// Stand-in for the map SDK (not the real SDK): a circle on the map, keeping what is set on it.
// remove() takes it off the map (AMap.getCircles leaves it out).
package com.amap.api.maps.model;

public class Circle {
	private LatLng center;
	private double radius;
	private float strokeWidth;
	private int strokeColor;
	private int fillColor;
	private boolean visible = true;
	private boolean removed;

	public Circle(CircleOptions options) {
		center = options.getCenter();
		radius = options.getRadius();
		strokeWidth = options.getStrokeWidth();
		strokeColor = options.getStrokeColor();
		fillColor = options.getFillColor();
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
		strokeWidth = width;
	}

	public float getStrokeWidth() {
		return strokeWidth;
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
	}

	public int getStrokeColor() {
		return strokeColor;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public int getFillColor() {
		return fillColor;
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
