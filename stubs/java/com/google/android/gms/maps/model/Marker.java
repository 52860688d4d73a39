package com.google.android.gms.maps.model;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the Maps SDK's marker, shown by the stand-in map as a view. */
public final class Marker {
	private final MarkerOptions options;
	private final View view;
	private LatLng position;

	public Marker(MarkerOptions options, View view) {
		this.options = options;
		this.view = view;
		this.position = options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Nothing moves on screen here, where the SDK redraws the marker at the new position.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public void remove() {
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}
}
