/*
 * Fetches current positions for a comma list of vehicle ids and maps each row to a
 * VehicleLocation.
 */
package com.calmezo.rts.util.parser;

import com.calmezo.rts.model.VehicleLocation;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class VehicleLocationParser {

	/** Where the vehicles in the comma list vIds are, one a line from the server: "vehicleId,lat,lon,rt". */
	public List<VehicleLocation> parseLocations(String vIds) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=15&vid=").append(vIds);
		List<VehicleLocation> locations = new ArrayList<VehicleLocation>();
		// Values are taken by position and each line needs all four, or the parse throws; the
		// coordinates go straight into public fields because VehicleLocation has no setters for
		// them.
		for (String[] row : Utility.getRowsFromServer(sBuffer.toString())) {
			VehicleLocation v = new VehicleLocation();
			v.setVehicleId(row[0]);
			v.currentLat = row[1];
			v.currentLon = row[2];
			v.setRouteNum(row[3]);
			locations.add(v);
		}
		return locations;
	}
}
