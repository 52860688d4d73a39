package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Maps SDK's camera factory. */
public final class CameraUpdateFactory {

	/**
	 * Works before Maps is initialised here, while the SDK's factory throws until it is.
	 */
	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
