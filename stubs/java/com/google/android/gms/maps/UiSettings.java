package com.google.android.gms.maps;

/** Stand-in for the Maps SDK's UI settings; the stand-in map draws no controls, so they are only kept. */
public final class UiSettings {
	boolean zoomControlsEnabled = true;
	boolean mapToolbarEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setMapToolbarEnabled(boolean enabled) {
		mapToolbarEnabled = enabled;
	}
}
