package com.google.android.gms.maps.model;

/** Stand-in for the Maps SDK's marker icon: a drawable resource. */
public final class BitmapDescriptor {
	/**
	 * The SDK's descriptor is opaque and has no such field.
	 */
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
