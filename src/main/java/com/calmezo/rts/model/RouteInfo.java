/*
 * One row of trip directions, filled by DirectionsAdapter.generateRouteInfo from a single step.
 * Which fields are set depends on travelmode: a transit step gets title, description, transitType
 * and both times. Other modes get title, description and duration, and a step with no mode keeps
 * every field null. getView reads the fields by the same rule.
 */
package com.calmezo.rts.model;

public class RouteInfo {
	private String travelmode;
	private String title;
	private String description;
	private String transitType;
	private String arrivalTime;
	private String departureTime;
	private String duration;

	public String getTravelmode() { return travelmode; }
	public void setTravelmode(String travelmode) { this.travelmode = travelmode; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }

	public String getTransitType() { return transitType; }
	public void setTransitType(String transitType) { this.transitType = transitType; }

	public String getArrivalTime() { return arrivalTime; }
	public void setArrivalTime(String arrivalTime) { this.arrivalTime = arrivalTime; }

	public String getDepartureTime() { return departureTime; }
	public void setDepartureTime(String departureTime) { this.departureTime = departureTime; }

	public String getDuration() { return duration; }
	public void setDuration(String duration) { this.duration = duration; }
}
