/*
 * Builds request URLs for registration ids, pattern requests and feedback, URL-encodes each value,
 * and sends them as GETs through Utility.getDataFromServer.
 */
package com.calmezo.rts.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Sends what the app reports to the transit server. */
public class SubmitToAnalyticsServer {

	public void submitRegistrationId(String regId) {
		submit("18&regId=" + encode(regId));
	}

	public void submitForPatternRequest(String rt, String lat, String lon, String versionId) {
		submit("19&rt=" + encode(rt) + "&lat=" + encode(lat) + "&lon=" + encode(lon) + "&versionId=" + encode(versionId));
	}

	/** Whether the server took the feedback. */
	public boolean submitFeedback(String feedback) {
		// Any answer, even an empty body, counts as taken; only a failed request gives null.
		return submit("20&feedback=" + encode(feedback)) != null;
	}

	private String submit(String query) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=").append(query);
		return Utility.getDataFromServer(sBuffer.toString());
	}

	private static String encode(String value) {
		try {
			// String.valueOf sends a null value as the text null. UTF-8 is always supported by
			// Java, so the catch is never reached.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
