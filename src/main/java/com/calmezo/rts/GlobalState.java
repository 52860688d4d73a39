/*
 * Application object holding app-wide state: the user's last location, kept in a static field, and
 * the date of the last data version check. Each coordinate setter rebuilds the LatLng from the new
 * value and the other coordinate's current value, which falls back to the default when no location
 * is known yet.
 */
package com.calmezo.rts;

import android.app.Application;

import com.calmezo.rts.util.Constants;
import com.google.android.gms.maps.model.LatLng;

public class GlobalState extends Application {
	/** The user's location, null until one is known; getLat, getLon, setLat and setLon read and set it. */
	public static LatLng currentLocation;
	private static boolean mainActivityActive;
	/** The day, "MM/dd/yyyy", on which the server's data version was last checked. */
	private String versionCheckDate;

	public static void setMainActivityActive(boolean active) {
		mainActivityActive = active;
	}

	/** The user's latitude, or Constants.DefaultLat until a location is known. */
	public Double getLat() {
		return currentLocation == null ? Constants.DefaultLat : currentLocation.latitude;
	}

	public Double getLon() {
		return currentLocation == null ? Constants.DefaultLon : currentLocation.longitude;
	}

	public void setLat(double lat) {
		// Example: with no location yet, setLat(x) stores x with Constants.DefaultLon, and a later
		// setLon(y) keeps x and replaces only the longitude.
		currentLocation = new LatLng(lat, getLon());
	}

	public void setLon(double lon) {
		currentLocation = new LatLng(getLat(), lon);
	}

	public String getVersionCheckDate() {
		return versionCheckDate;
	}

	public void setVersionCheckDate(String versionCheckDate) {
		this.versionCheckDate = versionCheckDate;
	}
}
