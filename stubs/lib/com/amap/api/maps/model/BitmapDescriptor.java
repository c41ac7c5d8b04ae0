// Stand-in for the map SDK (not the real SDK): a marker icon, keeping the bitmap it was made from
// (nothing is drawn).
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** The bitmap for an icon made by fromBitmap, else null. */
	public Bitmap getBitmap() {
		return bitmap;
	}
}
