/*
 * Fetches one stop's arrival predictions and maps each comma row, by position, to a Prediction.
 */
package com.calmezo.rts.util.parser;

import com.calmezo.rts.model.Prediction;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class PredictionParser {

	/** A stop's predictions, one a line from the server: "rt,vehicleId,eta,dir,timestamp". */
	public List<Prediction> parsePredictions(String stopId) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=14&stpid=").append(stopId);
		List<Prediction> predictions = new ArrayList<Prediction>();
		// Each line needs all five values, since a shorter row throws
		// ArrayIndexOutOfBoundsException and ends the whole parse; an empty or failed answer gives
		// an empty list.
		for (String[] row : Utility.getRowsFromServer(sBuffer.toString())) {
			Prediction p = new Prediction();
			p.setRouteId(row[0]);
			p.setVehicleId(row[1]);
			p.setEta(row[2]);
			p.setRouteDir(row[3]);
			p.setTimestamp(row[4]);
			predictions.add(p);
		}
		return predictions;
	}
}
