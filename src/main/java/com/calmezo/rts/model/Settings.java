/*
 * Holds the app's single settings row: an id and the alerts flag, which DbImpl stores as text.
 */
package com.calmezo.rts.model;

public class Settings {
	private Integer id;
	/** Whether service alerts are on. */
	private boolean alerts;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }

	public boolean isAlerts() { return alerts; }
	public void setAlerts(boolean alerts) { this.alerts = alerts; }
}
