package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for the Maps SDK's projection: an equirectangular one centred on the camera target. */
public final class Projection {
	private final LatLng center;
	private final double pixelsPerDegree;

	Projection(LatLng center, float zoom) {
		this.center = center;
		this.pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
	}

	/**
	 * (0,0) is the camera target here; the SDK counts screen points from the map view's top-left.
	 */
	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round((latLng.longitude - center.longitude) * pixelsPerDegree),
				(int) Math.round((center.latitude - latLng.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - point.y / pixelsPerDegree, center.longitude + point.x / pixelsPerDegree);
	}
}
