package transitserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the transit server and the directions web service, on the JDK's HTTP server and
 * loopback. Every answer is computed from the data files in stubs/data and the request:
 * /clientRequest?process=N answers the app's requests (10 network, 11 data version, 12 info page,
 * 13 fares, 14 a stop's predictions, 15 vehicle locations, 16 a route's pattern, 17 service
 * alerts) and records what the app reports (18 registration id, 19 pattern request, 20
 * feedback); /directions answers in the directions service's JSON shape.
 */
public class TransitServer {
	private static final String DATE_TIME = "MM/dd/yyyy hh:mm:ss a";
	private static final double BUS_METERS_PER_SECOND = 7.0;
	private static final double WALK_METERS_PER_SECOND = 1.4;
	private static final long PREDICTION_WINDOW_SECONDS = 30 * 60;

	/** Stops as the app's routestops file holds them: seq,stpid,stpnm,lat,lon,order,rt,dir. */
	public final List<String[]> stops;
	/** rt,rtnum,rtnm, then the route's directions. */
	public final List<String[]> routes;
	/** vehicleId,rt,dir,lat,lon. */
	public final List<String[]> vehicles;
	public final List<String> alerts;
	public String version;
	public String fares;
	public final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> patternRequests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	private final String info;
	private HttpServer server;

	public TransitServer(File dataDir) throws IOException {
		stops = rows(new File(dataDir, "routestops.csv"));
		routes = rows(new File(dataDir, "routes.csv"));
		vehicles = rows(new File(dataDir, "vehicles.csv"));
		alerts = new ArrayList<String>(Files.readAllLines(new File(dataDir, "alerts.txt").toPath()));
		info = new String(Files.readAllBytes(new File(dataDir, "info.html").toPath()), StandardCharsets.UTF_8);
		Properties properties = new Properties();
		try (FileReader reader = new FileReader(new File(dataDir, "server.properties"))) {
			properties.load(reader);
		}
		version = properties.getProperty("version");
		fares = properties.getProperty("fares");
	}

	private static List<String[]> rows(File file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(file.toPath())) {
			if (!line.trim().isEmpty()) {
				rows.add(line.split(","));
			}
		}
		return rows;
	}

	/** Starts on a free loopback port and points the app's settings rts.server and rts.directions at it. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/clientRequest", exchange -> answer(exchange, clientRequest(query(exchange))));
		// No key is needed here, while the directions service answers REQUEST_DENIED without one.
		server.createContext("/directions", exchange -> answer(exchange, directions(query(exchange))));
		server.start();
		String address = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort();
		System.setProperty("rts.server", address);
		System.setProperty("rts.directions", address + "/directions");
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = (body == null ? "Unknown request" : body).getBytes(StandardCharsets.UTF_8);
		// The directions answer goes out as plain text too, where the service sends
		// application/json.
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private String clientRequest(Map<String, String> q) {
		switch (String.valueOf(q.get("process"))) {
			case "10":
				List<String> stopLines = new ArrayList<String>();
				for (String[] s : stops) {
					stopLines.add(String.join(",", s));
				}
				List<String> routeLines = new ArrayList<String>();
				for (String[] r : routes) {
					routeLines.add(String.join(",", r));
				}
				return String.join("\r\n", stopLines) + "\r\n#####\r\n" + String.join("\r\n", routeLines);
			case "11":
				return version;
			case "12":
				return info;
			case "13":
				return fares;
			case "14":
				return predictions(q.get("stpid"));
			case "15":
				return vehicleLocations(q.get("vid"));
			case "16":
				return pattern(q.get("rt"));
			case "17":
				return String.join("\n", alerts);
			case "18":
				return record(registrations, q.get("regId"));
			case "19":
				return record(patternRequests, q.get("rt") + "," + q.get("lat") + "," + q.get("lon") + "," + q.get("versionId"));
			case "20":
				return record(feedback, q.get("feedback"));
			default:
				return null;
		}
	}

	private static String record(List<String> list, String value) {
		list.add(value);
		System.out.println("transit server received: " + value);
		return "OK";
	}

	/** Each vehicle on a route that serves the stop and is due within the window, due at its distance at bus speed. */
	private String predictions(String stpid) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.US);
		long now = System.currentTimeMillis();
		StringBuilder out = new StringBuilder();
		String[] stop = null;
		List<String> servingRoutes = new ArrayList<String>();
		for (String[] s : stops) {
			if (s[1].equals(stpid)) {
				stop = s;
				servingRoutes.add(s[6]);
			}
		}
		for (String[] v : vehicles) {
			if (stop != null && servingRoutes.contains(v[1])) {
				long seconds = Math.round(meters(v[3], v[4], stop[3], stop[4]) / BUS_METERS_PER_SECOND);
				if (seconds <= PREDICTION_WINDOW_SECONDS) {
					out.append(v[1]).append(',').append(v[0]).append(',').append(format.format(new Date(now + seconds * 1000)))
							.append(',').append(v[2]).append(',').append(format.format(new Date(now))).append("\r\n");
				}
			}
		}
		return out.toString();
	}

	private String vehicleLocations(String vIds) {
		StringBuilder out = new StringBuilder();
		for (String id : String.valueOf(vIds).split(",")) {
			for (String[] v : vehicles) {
				if (v[0].equals(id)) {
					out.append(v[0]).append(',').append(v[3]).append(',').append(v[4]).append(',').append(v[1]).append("\r\n");
				}
			}
		}
		return out.toString();
	}

	/** For each direction of the route, the segments between its consecutive stops. */
	private String pattern(String rt) {
		StringBuilder out = new StringBuilder();
		String[] previous = null;
		for (String[] s : stops) {
			if (s[6].equals(rt)) {
				if (previous != null && previous[7].equals(s[7])) {
					out.append(s[7]).append(',').append(previous[3]).append(',').append(previous[4]).append(',').append(s[3])
							.append(',').append(s[4]).append("\r\n");
				}
				previous = s;
			}
		}
		return out.toString();
	}

	/**
	 * Great-circle distance on a 6371 km sphere; the service measures along streets and routes, so
	 * its distances are at least this long.
	 */
	private static double meters(String lat1, String lon1, String lat2, String lon2) {
		double p1 = Math.toRadians(Double.parseDouble(lat1)), p2 = Math.toRadians(Double.parseDouble(lat2));
		double dp = p2 - p1, dl = Math.toRadians(Double.parseDouble(lon2) - Double.parseDouble(lon1));
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A place given as "lat,lng" or as a stop's name, as {lat, lng}; null when it is neither. */
	private String[] place(String text) {
		// Only coordinates and stop names resolve here; the service geocodes addresses and answers
		// NOT_FOUND when it can't, where this gives ZERO_RESULTS.
		if (text != null && text.matches("\\s*-?[0-9.]+\\s*,\\s*-?[0-9.]+\\s*")) {
			return new String[] {text.split(",")[0].trim(), text.split(",")[1].trim()};
		}
		for (String[] s : stops) {
			if (s[2].equalsIgnoreCase(String.valueOf(text).trim())) {
				return new String[] {s[3], s[4]};
			}
		}
		return null;
	}

	private String[] nearestStop(String[] place) {
		String[] nearest = null;
		for (String[] s : stops) {
			if (nearest == null || meters(place[0], place[1], s[3], s[4]) < meters(place[0], place[1], nearest[3], nearest[4])) {
				nearest = s;
			}
		}
		return nearest;
	}

	/** A route's stop rows at from and then to, in one direction, or null when no route serves them so. */
	private String[][] ride(String[] from, String[] to) {
		for (String[] a : stops) {
			for (String[] b : stops) {
				if (a[1].equals(from[1]) && b[1].equals(to[1]) && a[6].equals(b[6]) && a[7].equals(b[7])
						&& Integer.parseInt(a[5]) < Integer.parseInt(b[5])) {
					return new String[][] {a, b};
				}
			}
		}
		return null;
	}

	private String directions(Map<String, String> q) {
		String[] origin = place(q.get("origin"));
		String[] destination = place(q.get("destination"));
		// Only whole seconds parse here; the service also takes now, which makes this throw.
		long departure = q.containsKey("departure_time") ? Long.parseLong(q.get("departure_time")) : System.currentTimeMillis() / 1000;
		List<String> steps = new ArrayList<String>();
		double[] total = new double[2];
		// Only walking and transit give routes; the service defaults to driving and also serves
		// bicycling, both ZERO_RESULTS here.
		if (origin != null && destination != null && "walking".equals(q.get("mode"))) {
			steps.add(walk(origin, destination, q.get("destination"), total));
		} else if (origin != null && destination != null && "transit".equals(q.get("mode"))) {
			String[] first = nearestStop(origin), last = nearestStop(destination);
			// At most one bus ride between the stops nearest each end, with no transfers or
			// alternative routes.
			String[][] ride = ride(first, last);
			if (ride != null) {
				steps.add(walk(origin, new String[] {first[3], first[4]}, first[2], total));
				double meters = meters(first[3], first[4], last[3], last[4]), seconds = meters / BUS_METERS_PER_SECOND;
				// Times use the JVM's zone; the service uses the stop's zone and adds value and
				// time_zone fields.
				SimpleDateFormat clock = new SimpleDateFormat("h:mm a", Locale.US);
				long boarding = (departure + (long) total[1]) * 1000;
				String[] route = null;
				for (String[] r : routes) {
					route = r[0].equals(ride[0][6]) ? r : route;
				}
				// The service's transit_details also name the stops, the headsign and the number
				// of stops.
				steps.add(step("TRANSIT", "Bus towards " + last[2], meters, seconds, ",\"transit_details\":{\"line\":{\"name\":"
						+ json(route[2]) + ",\"short_name\":" + json(route[1]) + ",\"vehicle\":{\"name\":\"Bus\",\"type\":\"BUS\"}},"
						+ "\"departure_time\":{\"text\":" + json(clock.format(new Date(boarding))) + "},\"arrival_time\":{\"text\":"
						+ json(clock.format(new Date(boarding + (long) seconds * 1000))) + "}}"));
				total[0] += meters;
				total[1] += seconds;
				steps.add(walk(new String[] {last[3], last[4]}, destination, q.get("destination"), total));
			}
		}
		if (steps.isEmpty()) {
			return "{\"status\":\"ZERO_RESULTS\",\"routes\":[]}";
		}
		return "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"distance\":" + distance(total[0]) + ",\"duration\":" + duration(total[1])
				+ ",\"steps\":[" + String.join(",", steps) + "]}]}]}";
	}

	private String walk(String[] from, String[] to, String toName, double[] total) {
		double meters = meters(from[0], from[1], to[0], to[1]), seconds = meters / WALK_METERS_PER_SECOND;
		total[0] += meters;
		total[1] += seconds;
		return step("WALKING", "Walk to <b>" + toName + "</b>", meters, seconds, "");
	}

	private static String step(String mode, String instructions, double meters, double seconds, String more) {
		// Steps here lack the service's start_location, end_location and polyline.
		return "{\"travel_mode\":\"" + mode + "\",\"html_instructions\":" + json(instructions) + ",\"distance\":" + distance(meters)
				+ ",\"duration\":" + duration(seconds) + more + "}";
	}

	private static String distance(double meters) {
		// Always miles, while the service follows the units parameter or the origin's country.
		return String.format(Locale.US, "{\"value\":%d,\"text\":\"%.1f mi\"}", Math.round(meters), meters / 1609.344);
	}

	private static String duration(double seconds) {
		// Always "N mins", even past an hour or at one minute, where the service writes hours and
		// "1 min".
		return String.format(Locale.US, "{\"value\":%d,\"text\":\"%d mins\"}", Math.round(seconds), Math.max(1, Math.round(seconds / 60)));
	}

	private static String json(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
