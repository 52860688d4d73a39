/*
 * A text and its date, both kept as strings with plain accessors, so the date format is whatever
 * the code that fills it uses.
 */
package com.calmezo.rts.model;

public class MoreInformation {
	private String information;
	private String informationDate;

	public String getInformation() { return information; }
	public void setInformation(String information) { this.information = information; }

	public String getInformationDate() { return informationDate; }
	public void setInformationDate(String informationDate) { this.informationDate = informationDate; }
}
