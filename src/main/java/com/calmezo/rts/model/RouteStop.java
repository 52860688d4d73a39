/*
 * Holds one stop on one route direction, as the database and server give it, with ids, name,
 * direction and coordinates all as strings. Utility.setDistances parses lat and lon as decimal
 * degrees and fills distance. distance stays null until that runs, and DbImpl never stores it.
 */
package com.calmezo.rts.model;

public class RouteStop {
	private String stpid;
	private String stpnm;
	public String lat;
	public String lon;
	private String rt;
	private String dir;
	/** Miles from the user, rounded to hundredths. */
	private Double distance;

	public String getStpid() { return stpid; }
	public void setStpid(String stpid) { this.stpid = stpid; }

	public String getStpnm() { return stpnm; }
	public void setStpnm(String stpnm) { this.stpnm = stpnm; }

	public String getLat() { return lat; }
	public void setLat(String lat) { this.lat = lat; }

	public String getLon() { return lon; }
	public void setLon(String lon) { this.lon = lon; }

	public String getRt() { return rt; }
	public void setRt(String rt) { this.rt = rt; }

	public String getDir() { return dir; }
	public void setDir(String dir) { this.dir = dir; }

	public Double getDistance() { return distance; }
	public void setDistance(Double distance) { this.distance = distance; }
}
