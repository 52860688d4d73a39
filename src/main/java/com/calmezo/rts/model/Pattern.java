/*
 * Two points, from and to, each given as latitude and longitude strings; nothing here converts
 * them, so they stay text until a reader parses them.
 */
package com.calmezo.rts.model;

public class Pattern {
	private String fromLat;
	private String fromLon;
	private String toLat;
	private String toLon;

	public String getFromLat() { return fromLat; }
	public void setFromLat(String fromLat) { this.fromLat = fromLat; }

	public String getFromLon() { return fromLon; }
	public void setFromLon(String fromLon) { this.fromLon = fromLon; }

	public String getToLat() { return toLat; }
	public void setToLat(String toLat) { this.toLat = toLat; }

	public String getToLon() { return toLon; }
	public void setToLon(String toLon) { this.toLon = toLon; }
}
