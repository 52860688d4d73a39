/*
 * Carries one Location that cannot be replaced once the event is made; NearestStopLocatorActivity
 * reads its latitude and longitude to redraw the nearest stops.
 */
package com.calmezo.rts.events;

import android.location.Location;

/** Posted on EventBus when the user's location is known anew. */
public class LocationChangedEvent {
	private final Location location;

	public LocationChangedEvent(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}
}
