/*
 * Keeps the app's data in one SQLite file in which every column is TEXT, named by the column
 * arrays below. Each writer turns model objects into ContentValues through values and insert. Each
 * reader maps query rows back by position in the same array. Route, direction, stop and favourite
 * writers append rows. The version, settings, fare and info writers go through replace, so those
 * tables hold at most one row. SQLiteOpenHelper runs onCreate on the first open of a new file,
 * before any reader or writer touches a table.
 */
package com.calmezo.rts.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calmezo.rts.model.FareData;
import com.calmezo.rts.model.FavoriteTrip;
import com.calmezo.rts.model.MoreInformation;
import com.calmezo.rts.model.Route;
import com.calmezo.rts.model.RouteDirection;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.model.Settings;
import com.calmezo.rts.model.Version;

import java.util.ArrayList;
import java.util.List;

/** The app's SQLite store: the route network, the data version, settings, fares, the info page and favourite trips. */
public class DbImpl extends SQLiteOpenHelper {
	/**
	 * Column order is a contract: values fills columns in this order and readers index query rows
	 * by it, so reordering an array means changing its reader's row[i] indices too.
	 */
	private static final String[] ROUTE = {"rt", "rtnum", "rtnm"};
	private static final String[] ROUTE_DIR = {"rt", "dir"};
	private static final String[] ROUTE_STOP = {"stpid", "stpnm", "lat", "lon", "rt", "dir"};
	private static final String[] VERSION = {"versionId"};
	private static final String[] SETTINGS = {"id", "alerts"};
	private static final String[] FARE = {"fare", "mpgAvg", "fuelAvg", "reimbursement"};
	private static final String[] MORE_INFO = {"information", "informationDate"};
	private static final String[] FAVORITE = {"tripName", "startAddress", "endAddress"};

	public DbImpl(Context context) {
		// Schema version 1; SQLiteOpenHelper calls onCreate only when the file does not exist yet.
		super(context, "rts.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTable(db, "routes", ROUTE);
		createTable(db, "routedir", ROUTE_DIR);
		createTable(db, "routestops", ROUTE_STOP);
		createTable(db, "version", VERSION);
		createTable(db, "settings", SETTINGS);
		createTable(db, "faredata", FARE);
		createTable(db, "moreinfo", MORE_INFO);
		createTable(db, "favorites", FAVORITE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static void createTable(SQLiteDatabase db, String table, String[] columns) {
		// With ROUTE_DIR this runs CREATE TABLE routedir (rt TEXT, dir TEXT); because every column
		// is TEXT, numbers and booleans go in as strings.
		db.execSQL("CREATE TABLE " + table + " (" + String.join(" TEXT, ", columns) + " TEXT)");
	}

	private static ContentValues values(String[] columns, String... values) {
		ContentValues row = new ContentValues();
		// values must have at least as many entries as columns, extra entries are ignored, and a
		// null entry stores NULL.
		for (int i = 0; i < columns.length; i++) {
			row.put(columns[i], values[i]);
		}
		return row;
	}

	/** Inserts the rows in one transaction, after emptying the table when replace is set. */
	private void insert(String table, boolean replace, List<ContentValues> rows) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete shares the transaction, so a throw before setTransactionSuccessful rolls
			// it back too and the old rows stay.
			if (replace) {
				db.delete(table, null, null);
			}
			for (ContentValues row : rows) {
				db.insert(table, null, row);
			}
			db.setTransactionSuccessful();
		} finally {
			// Runs whatever happens, and commits only when setTransactionSuccessful was reached.
			db.endTransaction();
		}
	}

	private void replace(String table, ContentValues row) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		rows.add(row);
		insert(table, true, rows);
	}

	/** The rows of a table, in insertion order, as arrays of the given columns. */
	private List<String[]> query(String table, String[] columns, String groupBy, String selection, String... args) {
		List<String[]> rows = new ArrayList<String[]>();
		// selection holds ? placeholders filled from args in order; cursor column i is columns[i]
		// because the same array is passed in.
		Cursor cursor = getReadableDatabase().query(table, columns, selection, args, groupBy, null, "rowid");
		try {
			while (cursor.moveToNext()) {
				String[] row = new String[columns.length];
				for (int i = 0; i < row.length; i++) {
					row[i] = cursor.getString(i);
				}
				rows.add(row);
			}
		} finally {
			// Closed in finally, so a failing read still releases the cursor.
			cursor.close();
		}
		return rows;
	}

	private void delete(String table) {
		getWritableDatabase().delete(table, null, null);
	}

	public List<Route> getAllRoutes() {
		List<Route> routes = new ArrayList<Route>();
		for (String[] row : query("routes", ROUTE, null, null)) {
			Route route = new Route();
			route.setRt(row[0]);
			route.setRtnum(row[1]);
			route.setRtnm(row[2]);
			routes.add(route);
		}
		return routes;
	}

	public void createRouteBatch(List<Route> routes) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (Route r : routes) {
			rows.add(values(ROUTE, r.getRt(), r.getRtnum(), r.getRtnm()));
		}
		// Appends to whatever rows are already there; deleteRouteData is what empties the table.
		insert("routes", false, rows);
	}

	public void deleteRouteData() {
		delete("routes");
	}

	public String[] getRouteDirections(String rt) {
		List<String> dirs = new ArrayList<String>();
		for (String[] row : query("routedir", ROUTE_DIR, null, "rt = ?", rt)) {
			dirs.add(row[1]);
		}
		return dirs.toArray(new String[0]);
	}

	public void createRouteDirectionBatch(List<RouteDirection> dirs) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (RouteDirection d : dirs) {
			rows.add(values(ROUTE_DIR, d.getRt(), d.getDir()));
		}
		insert("routedir", false, rows);
	}

	public void deleteRouteDirection() {
		delete("routedir");
	}

	private static ArrayList<RouteStop> toRouteStops(List<String[]> rows) {
		ArrayList<RouteStop> stops = new ArrayList<RouteStop>();
		for (String[] row : rows) {
			RouteStop s = new RouteStop();
			s.setStpid(row[0]);
			s.setStpnm(row[1]);
			s.setLat(row[2]);
			s.setLon(row[3]);
			s.setRt(row[4]);
			s.setDir(row[5]);
			stops.add(s);
		}
		return stops;
	}

	/** A route's stops in one direction, in the order the route serves them. */
	public ArrayList<RouteStop> getRouteStops(String rt, String dir) {
		// Rows come back in rowid order, so stops read back in the order createRouteStopBatch
		// received them.
		return toRouteStops(query("routestops", ROUTE_STOP, null, "rt = ? AND dir = ?", rt, dir));
	}

	/** Every stop once, whichever routes serve it. */
	public ArrayList<RouteStop> getAllRouteStops() {
		// Grouping by stpid gives one row per stop; for a stop on several routes, rt and dir come
		// from one of its rows.
		return toRouteStops(query("routestops", ROUTE_STOP, "stpid", null));
	}

	/** A stop, or null when there is none with that id. */
	public RouteStop getRouteStopById(String stpid) {
		List<RouteStop> stops = toRouteStops(query("routestops", ROUTE_STOP, null, "stpid = ?", stpid));
		// A stop served by several routes has several rows, and the first one stored is returned.
		return stops.isEmpty() ? null : stops.get(0);
	}

	public void createRouteStopBatch(List<RouteStop> stops) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (RouteStop s : stops) {
			rows.add(values(ROUTE_STOP, s.getStpid(), s.getStpnm(), s.getLat(), s.getLon(), s.getRt(), s.getDir()));
		}
		insert("routestops", false, rows);
	}

	public void deleteRouteStopData() {
		delete("routestops");
	}

	/** The stored data version; its id is null before one is stored. */
	public Version getVersion() {
		Version version = new Version();
		// The loop keeps the last row, though replace leaves at most one.
		for (String[] row : query("version", VERSION, null, null)) {
			version.setVersionId(row[0]);
		}
		return version;
	}

	public void createVersion(Version version) {
		replace("version", values(VERSION, version.getVersionId()));
	}

	/** The settings, or null before createSettings. */
	public Settings getSettings() {
		Settings settings = null;
		for (String[] row : query("settings", SETTINGS, null, null)) {
			settings = new Settings();
			// The values are stored as text, so the id is parsed back, and alerts is true only for
			// the text true, ignoring case.
			settings.setId(Integer.valueOf(row[0]));
			settings.setAlerts(Boolean.parseBoolean(row[1]));
		}
		return settings;
	}

	/** Stores the default settings: service alerts on. */
	public void createSettings() {
		// replace removes any earlier row first, so calling this again resets alerts to on.
		replace("settings", values(SETTINGS, "1", "true"));
	}

	public void updateSettings(Settings settings) {
		// This replaces the single row, so it also creates one when createSettings never ran.
		replace("settings", values(SETTINGS, String.valueOf(settings.getId()), String.valueOf(settings.isAlerts())));
	}

	/** The stored fare data, or null when there is none. */
	public FareData getFareData() {
		FareData fare = null;
		// fare is created only inside the loop, so an empty table leaves it null.
		for (String[] row : query("faredata", FARE, null, null)) {
			fare = new FareData();
			fare.setFare(row[0]);
			fare.setMpgAvg(row[1]);
			fare.setFuelAvg(row[2]);
			fare.setReimbursement(row[3]);
		}
		return fare;
	}

	public void createFareData(FareData fare) {
		replace("faredata", values(FARE, fare.getFare(), fare.getMpgAvg(), fare.getFuelAvg(), fare.getReimbursement()));
	}

	/** The stored info page, or null when there is none. */
	public MoreInformation getMoreInformation() {
		MoreInformation info = null;
		for (String[] row : query("moreinfo", MORE_INFO, null, null)) {
			info = new MoreInformation();
			info.setInformation(row[0]);
			info.setInformationDate(row[1]);
		}
		return info;
	}

	public void createMoreInformation(MoreInformation info) {
		replace("moreinfo", values(MORE_INFO, info.getInformation(), info.getInformationDate()));
	}

	public List<FavoriteTrip> getFavoriteTrips() {
		List<FavoriteTrip> trips = new ArrayList<FavoriteTrip>();
		for (String[] row : query("favorites", FAVORITE, null, null)) {
			FavoriteTrip trip = new FavoriteTrip();
			trip.setTripName(row[0]);
			trip.setStartAddress(row[1]);
			trip.setEndAddress(row[2]);
			trips.add(trip);
		}
		return trips;
	}

	public void createFavoriteTrip(FavoriteTrip trip) {
		List<ContentValues> rows = new ArrayList<ContentValues>();
		rows.add(values(FAVORITE, trip.getTripName(), trip.getStartAddress(), trip.getEndAddress()));
		// Appends, so saving the same trip twice stores two rows.
		insert("favorites", false, rows);
	}
}
