/*
 * Fetches a route's pattern segments and groups them, in server order, into one list per
 * direction.
 */
package com.calmezo.rts.util;

import com.calmezo.rts.model.Pattern;

import java.util.ArrayList;
import java.util.List;

public class PatternParser {

	/**
	 * A route's patterns, one list of segments per direction. The server sends one segment a
	 * line: "dir,fromLat,fromLon,toLat,toLon".
	 */
	public List<List<Pattern>> parsePatterns(String rt) {
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=16&rt=").append(rt);
		List<List<Pattern>> patterns = new ArrayList<List<Pattern>>();
		String dir = null;
		for (String[] row : Utility.getRowsFromServer(sBuffer.toString())) {
			// A new list starts whenever dir differs from the line before, so lines must arrive
			// grouped by direction: dirs E, E, W, E give three lists, not two. The first line
			// always opens a list, because equals(null) is false.
			if (!row[0].equals(dir)) {
				dir = row[0];
				patterns.add(new ArrayList<Pattern>());
			}
			Pattern pattern = new Pattern();
			pattern.setFromLat(row[1]);
			pattern.setFromLon(row[2]);
			pattern.setToLat(row[3]);
			pattern.setToLon(row[4]);
			patterns.get(patterns.size() - 1).add(pattern);
		}
		return patterns;
	}
}
