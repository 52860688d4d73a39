/*
 * Robolectric tests of the route screens. They cover the chain from RoutesActivity through
 * direction and stop lists to PredictionActivity, the route filter, the prediction list with its
 * empty row, and RouteMapActivity's markers, pattern lines and walking directions. Screens are
 * started through AppTestBase helpers after startApp has loaded the server's three-route network.
 * The map tests read RouteMapActivity's private mMap and myTimer fields by reflection, so renaming
 * either field breaks them. openMap trims the handed-on predictions to one, so the map shows a
 * single bus marker next to the stop marker.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.calmezo.rts.adapter.PredictionAdapter;
import com.calmezo.rts.model.Prediction;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class RoutesTest extends AppTestBase {

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/**
	 * Clicks a row with the item id the adapter reports for it, then returns the activity that
	 * click started.
	 */
	private static Activity choose(Activity activity, int position) throws Exception {
		ListView list = list(activity);
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return open(activity);
	}

	@Test
	public void routesLeadThroughDirectionsAndStopsToPredictions() throws Exception {
		MainActivity home = startApp();
		home.findViewById(R.id.ImageButtonRoute).performClick();
		Activity routes = open(home);
		assertEquals(3, list(routes).getCount());
		Activity dirs = choose(routes, 0);
		assertEquals(Arrays.asList("Eastbound", "Westbound"), rows(list(dirs)));
		Activity stops = choose(dirs, 0);
		// Stops keep their order along the route and are not sorted by distance, unlike the
		// nearest-stops list.
		assertEquals(Arrays.asList("1001 | Main St At West Ave | (1.58 mi)", "1002 | Main St At Central Pl | (0.57 mi)",
				"1003 | Transit Center | (0.0 mi)", "1004 | Main St At East Ave | (0.95 mi)"), rows(list(stops)));
		ListView list = list(stops);
		// Position 2 is stop 1003. The intent also carries route 1, Eastbound and "yes", so
		// predictions are limited to that route.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(stops).getNextStartedActivity();
		assertEquals(PredictionActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1003", intent.getStringExtra("selectedStop"));
		assertEquals("1", intent.getStringExtra("selectedRt"));
		assertEquals("Eastbound", intent.getStringExtra("selectedDir"));
		assertEquals("yes", intent.getStringExtra("filterStopsByRoute"));
	}

	@Test
	public void routeFilterMatchesIdAndNameInAnyCase() throws Exception {
		startApp();
		Activity routes = start(RoutesActivity.class, null);
		EditText search = (EditText) routes.findViewById(R.id.search);
		// "2 LAKE" matches only route 2, named LAKE AVE, so the filter tests the id and the name
		// together and ignores case. "ave" then matches two routes.
		search.setText("2 LAKE");
		idle();
		assertEquals(1, list(routes).getCount());
		assertEquals("LAKE AVE", rows(list(routes)).get(0).split(" \\| ")[1]);
		search.setText("ave");
		idle();
		assertEquals(2, list(routes).getCount());
		search.setText("");
		idle();
		assertEquals(3, list(routes).getCount());
		search.setText("lake");
		// waitFor polls because the adapter's Filter publishes its results asynchronously.
		// Filtering with null brings back all three routes.
		waitFor(() -> list(routes).getCount() == 1);
		((Filterable) list(routes).getAdapter()).getFilter().filter(null);
		waitFor(() -> list(routes).getCount() == 3);
	}

	private static Intent predictionsOf(String stop, String rt, String dir, String filter) {
		return new Intent().putExtra("selectedStop", stop).putExtra("selectedRt", rt).putExtra("selectedDir", dir)
				.putExtra("filterStopsByRoute", filter);
	}

	@Test
	public void predictionsListTheChosenRoutesVehiclesAndOpenTheMap() throws Exception {
		startApp();
		Activity predictions = start(PredictionActivity.class, predictionsOf("1003", "1", "Eastbound", "yes"));
		List<String> rows = rows(list(predictions));
		assertEquals(2, rows.size());
		for (String row : rows) {
			// The two spaces before each bar are part of the row text, and an arrival under a
			// minute reads "< 1 min".
			assertTrue(row, row.matches("Route - 1  \\| Est Arrival  \\| (\\d+ min|< 1 min)"));
		}
		// With route "no", all four predictions at stop 1003 are listed, not only route 1's two.
		assertEquals(4, list(start(PredictionActivity.class, predictionsOf("1003", "no", null, "no"))).getCount());
		predictions.findViewById(R.id.mapButton).performClick();
		Intent map = shadowOf(predictions).getNextStartedActivity();
		assertEquals(RouteMapActivity.class.getName(), map.getComponent().getClassName());
		// vIds lists each vehicle id followed by a comma, here 101 and 102 from the two route 1
		// predictions.
		assertEquals("101,102,", map.getStringExtra("vIds"));
		assertEquals(2, map.getParcelableArrayListExtra("predictionList").size());
		assertEquals("Eastbound", map.getStringExtra("selectedDir"));
	}

	@Test
	public void noOrUnreadablePredictionsShowTheEmptyRow() {
		startApp();
		// With no vehicles on the server, the list holds one row with the empty text.
		server.vehicles.clear();
		Activity predictions = start(PredictionActivity.class, predictionsOf("1003", "no", null, "no"));
		assertEquals(Arrays.asList("No Arrivals Found In Next 30 Mins"), Arrays.asList(rows(list(predictions)).get(0).trim()));
		// An ETA that is not a plain number of minutes also ends in the empty row, the same as
		// having no predictions.
		Prediction unreadable = new Prediction();
		unreadable.setRouteId("1");
		unreadable.setEta("in 5 minutes");
		unreadable.setRouteDir("Eastbound");
		ListView list = new ListView(predictions);
		list.setAdapter(new PredictionAdapter(predictions, Arrays.asList(unreadable), list, 1000));
		assertEquals("No Arrivals Found In Next 30 Mins", rows(list).get(0).trim());
	}

	private static GoogleMap map(Activity activity) throws Exception {
		Field field = RouteMapActivity.class.getDeclaredField("mMap");
		field.setAccessible(true);
		return (GoogleMap) field.get(activity);
	}

	private static List<String> titles(GoogleMap map) {
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/** Opens the map from the predictions screen, keeping only the first prediction in the list it hands on. */
	private ActivityController<RouteMapActivity> openMap() throws Exception {
		startApp();
		Activity predictions = start(PredictionActivity.class, predictionsOf("1003", "1", "Eastbound", "yes"));
		predictions.findViewById(R.id.mapButton).performClick();
		Intent intent = shadowOf(predictions).getNextStartedActivity();
		ArrayList<Prediction> handed = intent.getParcelableArrayListExtra("predictionList");
		// Index 1 is the second route 1 prediction. Removing it leaves one vehicle, so the map
		// expects two markers: the stop and that bus.
		handed.remove(1);
		intent.putParcelableArrayListExtra("predictionList", handed);
		// The edited intent is replayed into a new RouteMapActivity, as if the map button had
		// started it.
		ActivityController<RouteMapActivity> controller = Robolectric.buildActivity(RouteMapActivity.class, intent).setup();
		idle();
		return controller;
	}

	@Test
	public void stopMapShowsTheStopThePatternAndPredictedVehicles() throws Exception {
		ActivityController<RouteMapActivity> controller = openMap();
		final GoogleMap map = map(controller.get());
		try {
			assertEquals(3, map.getPolylines().size());
			// Exactly one pattern request is made. It starts with route 1 and the stop's position,
			// 43.1566,-77.6088.
			assertEquals(Arrays.asList("1,43.1566,-77.6088,2"), server.patternRequests);
			// Markers are placed after a later fetch, so the test polls until the stop marker,
			// placed first, and the one bus marker are both there.
			waitFor(() -> map.getMarkers().size() == 2);
			List<String> titles = titles(map);
			assertEquals("Bus Stop", titles.get(0));
			assertTrue(titles.get(1), titles.get(1).matches("Bus \\[Est Arrival (\\d+ mins|< 1 min)\\]"));
			// The header shows the route and the first letter of the direction in parentheses,
			// followed by a trailing space.
			assertEquals("Route - 1 (E) ", ((TextView) controller.get().findViewById(R.id.text2)).getText().toString());
			controller.pause();
			// Field 4 of a vehicle row is its longitude. Changing it while paused and then
			// resuming must move the bus marker, so resume fetches the vehicles again.
			server.vehicles.get(0)[4] = "-77.6250";
			controller.resume();
			waitFor(() -> map.getMarkers().size() == 2 && map.getMarkers().get(1).getPosition().longitude == -77.625);
		} finally {
			controller.pause();
		}
	}

	@Test
	public void mapWithAnUnreadablePatternShowsTheStopWithoutRefreshing() throws Exception {
		// Blanking field 4 of the second stop row makes the pattern unreadable. The map then shows
		// only the stop marker and never creates its refresh timer, which stays null.
		server.stops.get(1)[4] = "";
		ActivityController<RouteMapActivity> controller = openMap();
		try {
			assertEquals(Arrays.asList("Bus Stop"), titles(map(controller.get())));
			Field timer = RouteMapActivity.class.getDeclaredField("myTimer");
			timer.setAccessible(true);
			assertNull(timer.get(controller.get()));
		} finally {
			controller.pause();
		}
	}

	/**
	 * Reaches the stop's info window by child position in the map fragment's view, so a change to
	 * that view's layout breaks this helper.
	 */
	private static void clickStopInfoWindow(Activity activity) {
		ViewGroup mapView = (ViewGroup) ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getView();
		mapView.getChildAt(1).performClick();
		((ViewGroup) mapView.getChildAt(0)).getChildAt(0).performClick();
		idle();
	}

	@Test
	public void stopInfoWindowListsWalkingDirections() throws Exception {
		ActivityController<RouteMapActivity> controller = openMap();
		try {
			// The walk starts 0.0112 degrees of longitude west of the stop. At this latitude one
			// degree is about 50.4 miles, so the walk is about 0.56 miles, shown as 0.6 mi.
			GlobalState.currentLocation = new LatLng(43.1566, -77.6200);
			clickStopInfoWindow(controller.get());
			ListView steps = (ListView) controller.get().findViewById(R.id.dirlistForStop);
			assertEquals(View.VISIBLE, steps.getVisibility());
			// Only row 1 is checked: the walking step to the stop's coordinates.
			assertEquals(Arrays.asList("WALKING | Walk to 43.1566,-77.6088 | 11 mins"), rows(steps).subList(1, 2));
			assertEquals("Distance : 0.6 mi   Time: 11 mins",
					((TextView) controller.get().findViewById(R.id.distancetextForStop)).getText().toString());
			controller.get().findViewById(R.id.backbuttonForStop).performClick();
			assertEquals(View.GONE, controller.get().findViewById(R.id.fbViewChildLayoutForStop).getVisibility());
			// With the server stopped, the same click shows an alert dialog instead of the
			// directions list.
			server.stop();
			clickStopInfoWindow(controller.get());
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			controller.pause();
		}
	}
}
