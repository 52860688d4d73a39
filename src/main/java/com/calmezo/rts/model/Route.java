/*
 * A route as four strings, rt, rtnum, rtnm and dir; RoutesActivity passes rt as the extra that
 * opens the route's directions.
 */
package com.calmezo.rts.model;

public class Route {
	private String rt;
	private String rtnum;
	private String rtnm;
	private String dir;

	public String getRt() { return rt; }
	public void setRt(String rt) { this.rt = rt; }

	public String getRtnum() { return rtnum; }
	public void setRtnum(String rtnum) { this.rtnum = rtnum; }

	public String getRtnm() { return rtnm; }
	public void setRtnm(String rtnm) { this.rtnm = rtnm; }

	public String getDir() { return dir; }
	public void setDir(String dir) { this.dir = dir; }
}
