// Stand-in for the map SDK (not the real SDK): a marker icon, kept as the drawable id or the
// bitmap it was made from (nothing is drawn).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final int resourceId;
	private final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.resourceId = resourceId;
		this.bitmap = bitmap;
	}

	/** The drawable id for an icon made by fromResource, else 0. */
	public int getResourceId() {
		return resourceId;
	}

	/** The bitmap for an icon made by fromBitmap, else null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
