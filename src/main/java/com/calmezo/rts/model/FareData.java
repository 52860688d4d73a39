/*
 * A plain holder of four text values, fare, mpgAvg, fuelAvg and reimbursement, each with a getter
 * and setter and no checks; numbers stay strings, so any parsing is up to the reader.
 */
package com.calmezo.rts.model;

public class FareData {
	private String fare;
	private String mpgAvg;
	private String fuelAvg;
	private String reimbursement;

	public String getFare() { return fare; }
	public void setFare(String fare) { this.fare = fare; }

	public String getMpgAvg() { return mpgAvg; }
	public void setMpgAvg(String mpgAvg) { this.mpgAvg = mpgAvg; }

	public String getFuelAvg() { return fuelAvg; }
	public void setFuelAvg(String fuelAvg) { this.fuelAvg = fuelAvg; }

	public String getReimbursement() { return reimbursement; }
	public void setReimbursement(String reimbursement) { this.reimbursement = reimbursement; }
}
