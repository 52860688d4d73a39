/*
 * Holds where one vehicle is and which route it runs, filled line by line by
 * VehicleLocationParser; the coordinates stay as the strings the server sent.
 */
package com.calmezo.rts.model;

public class VehicleLocation {
	private String vehicleId;
	public String currentLat;
	public String currentLon;
	private String routeNum;

	public String getVehicleId() { return vehicleId; }
	public void setVehicleId(String vehicleId) { this.vehicleId = vehicleId; }

	public String getRouteNum() { return routeNum; }
	public void setRouteNum(String routeNum) { this.routeNum = routeNum; }
}
