// Stand-in for a Google Maps marker image: a map renderer that can't be had here. It keeps the drawable's id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
