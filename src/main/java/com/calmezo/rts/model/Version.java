/*
 * Holds the data version id that DbImpl keeps in its version table.
 */
package com.calmezo.rts.model;

public class Version {
	private String versionId;

	public String getVersionId() { return versionId; }
	public void setVersionId(String versionId) { this.versionId = versionId; }
}
