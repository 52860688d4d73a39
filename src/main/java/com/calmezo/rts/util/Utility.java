/*
 * Shared helpers for text checks, word casing, server fetches and stop distances. Server data
 * passes from getDataFromServer to getLinesFromServer to getRowsFromServer, and the parsers read
 * the resulting rows by index.
 */
package com.calmezo.rts.util;

import android.location.Location;

import com.calmezo.rts.model.RouteStop;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Utility {

	/** Whether text holds a value: not null, not blank and not "null". */
	public static boolean validate(String text) {
		return text != null && text.trim().length() > 0 && !text.trim().equalsIgnoreCase("null");
	}

	/** Capitalises each word, so "MAIN ST AT WEST AVE" gives "Main St At West Ave". */
	public static String camelCaseString(String text) {
		StringBuilder sb = new StringBuilder();
		// text must not be null. split with -1 keeps empty words, so runs of spaces survive and A
		// B stays A  B. Each word adds a space that the final substring drops, and an empty text
		// gives an empty result.
		for (String word : text.toLowerCase(Locale.US).split(" ", -1)) {
			if (word.length() > 0) {
				sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
			}
			sb.append(' ');
		}
		return sb.substring(0, sb.length() - 1);
	}

	// Retrieving data from the online server; null on failure
	public static String getDataFromServer(String url) {
		// Stays null when the request or the read throws; callers treat null as no answer.
		String result = null;
		try {

			// create HttpClient
			DefaultHttpClient httpclient = new DefaultHttpClient();

			// make GET request to the given URL
			HttpGet httppost = new HttpGet(url);
			HttpResponse httpResponse = httpclient.execute(httppost);
			HttpEntity httpEntity = httpResponse.getEntity();
			result = EntityUtils.toString(httpEntity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The server's answer as its lines that hold a value, trimmed; none when it gives nothing. */
	public static List<String> getLinesFromServer(String url) {
		List<String> lines = new ArrayList<String>();
		String response = getDataFromServer(url);
		if (response != null) {
			// Blank lines and lines holding null are dropped: the lines a,b, an empty line and
			// null give just a,b.
			for (String line : response.split("\r?\n")) {
				if (validate(line)) {
					lines.add(line.trim());
				}
			}
		}
		return lines;
	}

	/** The server's answer as rows of comma-separated values, one a line; none when it gives nothing. */
	public static List<String[]> getRowsFromServer(String url) {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : getLinesFromServer(url)) {
			rows.add(line.split(","));
		}
		return rows;
	}

	/** Sets each stop's distance from lat, lon in miles, rounded to hundredths. */
	public static void setDistances(List<RouteStop> stops, double lat, double lon) {
		float[] meters = new float[1];
		for (RouteStop stop : stops) {
			// Both coordinates must parse as numbers, or parseDouble throws; meters is reused, and
			// distanceBetween writes each result to index 0.
			Location.distanceBetween(lat, lon, Double.parseDouble(stop.getLat()), Double.parseDouble(stop.getLon()), meters);
			// Converts metres to miles, then rounds to hundredths: 2414 m is 1.49998 miles,
			// 149.998 rounds to 150, giving 1.5.
			stop.setDistance(Math.round(meters[0] / 1609.344 * 100) / 100.0);
		}
	}
}
