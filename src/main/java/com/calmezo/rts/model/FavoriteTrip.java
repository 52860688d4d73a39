/*
 * A saved trip: a display name and two addresses, with no checks. PlanYourTripActivity names it
 * "start to end", and FavoritesActivity tells its placeholder apart by name.
 */
package com.calmezo.rts.model;

public class FavoriteTrip {
	private String tripName;
	private String startAddress;
	private String endAddress;

	public String getTripName() { return tripName; }
	public void setTripName(String tripName) { this.tripName = tripName; }

	public String getStartAddress() { return startAddress; }
	public void setStartAddress(String startAddress) { this.startAddress = startAddress; }

	public String getEndAddress() { return endAddress; }
	public void setEndAddress(String endAddress) { this.endAddress = endAddress; }
}
