/*
 * Fetches the fare line on the first getter call and serves all four values from that one row.
 */
package com.calmezo.rts.util.parser;

import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;

import java.util.List;

/** The server's fare data, asked for once: "fare,mpgAvg,fuelAvg,reimbursement". */
public class FareDataParser {
	private String[] values;

	public String parseFares() {
		return value(0);
	}

	public String parseMpgAvg() {
		return value(1);
	}

	public String parseFuelAvg() {
		return value(2);
	}

	public String parseReimbursement() {
		return value(3);
	}

	/** The value at index, or null when the server gave none. */
	private String value(int index) {
		if (values == null) {
			StringBuffer sBuffer = new StringBuffer();
			sBuffer.append(Constants.serverUrl());
			sBuffer.append("/clientRequest?process=13");
			List<String[]> rows = Utility.getRowsFromServer(sBuffer.toString());
			// An empty answer is cached as an empty array, so later calls return null without
			// asking again; lines after the first are ignored.
			values = rows.isEmpty() ? new String[0] : rows.get(0);
		}
		return index < values.length ? values[index].trim() : null;
	}
}
