/*
 * Holds fixed values and the two server addresses that every request URL starts from.
 */
package com.calmezo.rts.util;

public class Constants {
	/** The header font, in assets. */
	public static final String HEADER_FONT = "fonts/DejaVuSans-Bold.ttf";
	/** Where the user is taken to be until a location is known. */
	public static final double DefaultLat = 43.1566;
	/**
	 * Pairs with DefaultLat as the fallback coordinates.
	 */
	public static final double DefaultLon = -77.6088;
	/** Milliseconds between refreshes of the vehicles on a stop's map. */
	public static final long MAP_REFRESH_TIME = 30000;

	/** The transit server's address, set by the system property rts.server. */
	public static String serverUrl() {
		// The property is read on each call, so one set at run time applies to the next request;
		// when it is unset the built-in default is used.
		return System.getProperty("rts.server", "http://203.0.113.10/rts");
	}

	/** The directions web service's address, set by the system property rts.directions. */
	public static String directionsUrl() {
		return System.getProperty("rts.directions", "https://maps.googleapis.com/maps/api/directions/json");
	}
}
