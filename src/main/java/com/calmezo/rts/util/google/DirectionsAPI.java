/*
 * Builds a request to the directions web service from origin, destination, mode, departure time
 * and optional waypoints. It parses the JSON routes array and hands the result to a listener on
 * the main thread. Route, Leg and Step keep their JSONObject and read fields on each getter call,
 * so nothing is extracted up front. Missing members give null rather than throwing; the
 * instructions are the exception and give an empty string.
 */
package com.calmezo.rts.util.google;

import android.os.Handler;
import android.os.Looper;

import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;
import com.calmezo.rts.util.local.LegAbstract;
import com.calmezo.rts.util.local.ParserAbstract;
import com.calmezo.rts.util.local.RouteAbstract;
import com.calmezo.rts.util.local.StepAbstract;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Asks the directions web service for a trip and reads its JSON answer. */
public class DirectionsAPI extends ParserAbstract {

	/**
	 * Fetches directions on the calling thread and answers the listener on the main thread, as
	 * listeners touch views. No route, or no answer, gives onDirectionsNotAvailable.
	 */
	public void getDirectionsThruWaypoints(List<LatLng> waypoints, final Mode mode, String origin, String destination,
			long time, final IDirectionsListener listener) {
		// Starts empty so that any failure below ends as onDirectionsNotAvailable, including a
		// null answer, which makes the JSON parse throw.
		List<RouteAbstract> routes = new ArrayList<RouteAbstract>();
		try {
			StringBuffer url = new StringBuffer();
			url.append(Constants.directionsUrl());
			url.append("?origin=").append(URLEncoder.encode(origin, "UTF-8"));
			url.append("&destination=").append(URLEncoder.encode(destination, "UTF-8"));
			// WALKING becomes walking.
			url.append("&mode=").append(mode.toString().toLowerCase(Locale.US));
			// time is in milliseconds and the request takes whole seconds, so 90500 becomes 90.
			url.append("&departure_time=").append(time / 1000);
			for (int i = 0; i < waypoints.size(); i++) {
				// The first waypoint opens the parameter and later ones follow %7C, an encoded
				// vertical bar: two points give &waypoints=lat1,lon1%7Clat2,lon2.
				url.append(i == 0 ? "&waypoints=" : "%7C");
				url.append(waypoints.get(i).latitude).append(',').append(waypoints.get(i).longitude);
			}
			routes = parse(Utility.getDataFromServer(url.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A final copy, because the anonymous Runnable can capture only final locals.
		final List<RouteAbstract> found = routes;
		// Posted rather than run inline, so the listener runs on a later main-thread turn even
		// when this method is called on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (found.isEmpty()) {
					listener.onDirectionsNotAvailable();
				} else {
					listener.onDirectionsAvailable(found, mode);
				}
			}
		});
	}

	@Override
	public List<RouteAbstract> parse(String response) throws Exception {
		List<RouteAbstract> routes = new ArrayList<RouteAbstract>();
		// A missing routes array throws, which the caller turns into no directions; an empty array
		// gives an empty list.
		JSONArray array = new JSONObject(response).getJSONArray("routes");
		for (int i = 0; i < array.length(); i++) {
			routes.add(new Route(array.getJSONObject(i)));
		}
		return routes;
	}

	/** The "text" of a {value, text} member, or null when there is none. */
	private static String text(JSONObject json, String name) {
		JSONObject member = json.optJSONObject(name);
		// A missing member and a member without text both give null.
		return member == null ? null : member.optString("text", null);
	}

	private static class Route extends RouteAbstract {
		private final JSONObject json;

		Route(JSONObject json) {
			this.json = json;
		}

		@Override
		public List<LegAbstract> getLegs() {
			List<LegAbstract> legs = new ArrayList<LegAbstract>();
			JSONArray array = json.optJSONArray("legs");
			// The null check comes first, so a route without legs gives an empty list.
			for (int i = 0; array != null && i < array.length(); i++) {
				legs.add(new Leg(array.optJSONObject(i)));
			}
			return legs;
		}
	}

	private static class Leg extends LegAbstract {
		private final JSONObject json;

		Leg(JSONObject json) {
			this.json = json;
		}

		@Override
		public String getDistance() {
			return text(json, "distance");
		}

		@Override
		public String getDuration() {
			return text(json, "duration");
		}

		@Override
		public List<StepAbstract> getSteps() {
			List<StepAbstract> steps = new ArrayList<StepAbstract>();
			JSONArray array = json.optJSONArray("steps");
			for (int i = 0; array != null && i < array.length(); i++) {
				steps.add(new Step(array.optJSONObject(i)));
			}
			return steps;
		}
	}

	/**
	 * Acts as its own TransitDetails, so a walking step still returns details, all of them null.
	 */
	private static class Step extends StepAbstract implements StepAbstract.TransitDetails {
		private final JSONObject json;
		private final JSONObject transit;
		private final JSONObject line;

		Step(JSONObject json) {
			this.json = json;
			JSONObject details = json.optJSONObject("transit_details");
			// A missing transit_details or line becomes an empty object, so the getters below read
			// null instead of dereferencing null.
			transit = details == null ? new JSONObject() : details;
			JSONObject transitLine = transit.optJSONObject("line");
			line = transitLine == null ? new JSONObject() : transitLine;
		}

		@Override
		public String getInstructions() {
			// With no default given, optString returns an empty string, not null, when
			// instructions are missing.
			return json.optString("html_instructions");
		}

		@Override
		public String getTravelmode() {
			return json.optString("travel_mode", null);
		}

		@Override
		public String getDuration() {
			return text(json, "duration");
		}

		@Override
		public TransitDetails getTransitDetails() {
			return this;
		}

		@Override
		public String getVehicleName() {
			return line.optString("name", null);
		}

		@Override
		public String getVehicleNumber() {
			return line.optString("short_name", null);
		}

		@Override
		public String getVehicleType() {
			JSONObject vehicle = line.optJSONObject("vehicle");
			// The type sits one level deeper, at line.vehicle.name.
			return vehicle == null ? null : vehicle.optString("name", null);
		}

		@Override
		public String getArrivalTime() {
			return text(transit, "arrival_time");
		}

		@Override
		public String getDepartureTime() {
			return text(transit, "departure_time");
		}
	}
}
