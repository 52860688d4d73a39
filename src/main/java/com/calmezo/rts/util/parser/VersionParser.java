/*
 * Asks the server which data version it holds and returns that id trimmed.
 */
package com.calmezo.rts.util.parser;

import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;

import java.io.IOException;

public class VersionParser {

	/** The id of the data version that the server holds; fails when the server gives none. */
	public String parseVersion() throws IOException {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=11");
		String response = Utility.getDataFromServer(sBuffer.toString());
		// validate rejects a failed request's null, a blank body and the text null, and each of
		// these is reported as an IOException.
		if (!Utility.validate(response)) {
			throw new IOException("No data version from the server");
		}
		return response.trim();
	}
}
