/*
 * Pairs a route's rt with one dir value, both plain strings.
 */
package com.calmezo.rts.model;

public class RouteDirection {
	private String rt;
	private String dir;

	public String getRt() { return rt; }
	public void setRt(String rt) { this.rt = rt; }

	public String getDir() { return dir; }
	public void setDir(String dir) { this.dir = dir; }
}
