/*
 * Robolectric tests of trip planning, favorites and sharing. plan() types start and end addresses
 * into PlanYourTripActivity and presses plan. The tests then read the step list, the distance
 * text, alert dialogs, toasts and the trips saved through DbImpl. Saved favorites are listed,
 * filtered, planned again and handed to ShareActivity. ShareActivity wraps the text in a chooser
 * and finishes.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import com.calmezo.rts.model.db.DbImpl;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class TripTest extends AppTestBase {

	private static Activity plan(String start, String end) {
		// startApp runs first so the route network is loaded before any trip is planned.
		startApp();
		Activity plan = start(PlanYourTripActivity.class, null);
		((EditText) plan.findViewById(R.id.startAddress)).setText(start);
		((EditText) plan.findViewById(R.id.endAddress)).setText(end);
		plan.findViewById(R.id.planButton).performClick();
		idle();
		return plan;
	}

	private static ListView steps(Activity plan) {
		return (ListView) plan.findViewById(R.id.list);
	}

	@Test
	public void planListsTheTripsStepsAndSavesItAsAFavorite() {
		// Addresses match stop names in any case: both walk steps name their stop in upper case,
		// although the start was typed in mixed case.
		Activity plan = plan("Main St at West Ave", "MAIN ST AT EAST AVE");
		List<String> rows = rows(steps(plan));
		assertEquals(3, rows.size());
		assertEquals("WALKING | Walk to MAIN ST AT WEST AVE | 1 mins", rows.get(0));
		assertTrue(rows.get(1), rows.get(1).matches(
				"MAIN ST : 1 \\| Bus towards MAIN ST AT EAST AVE \\| Bus \\d+:\\d\\d [AP]M - \\d+:\\d\\d [AP]M"));
		assertEquals("WALKING | Walk to MAIN ST AT EAST AVE | 1 mins", rows.get(2));
		assertEquals("Distance : 2.5 mi   Time: 10 mins", ((TextView) plan.findViewById(R.id.distancetext)).getText().toString());
		plan.findViewById(R.id.saveButton).performClick();
		// The favorite is named after the two fields exactly as typed, joined by " to ".
		assertEquals("Main St at West Ave to MAIN ST AT EAST AVE", new DbImpl(plan).getFavoriteTrips().get(0).getTripName());
	}

	@Test
	public void planWithoutARouteAlertsAndAnEmptyFieldAsksNothing() {
		Activity plan = plan("MAIN ST AT WEST AVE", "LAKE AVE AT BEACH RD");
		// The server has no route between these two stops, so planning shows this alert instead of
		// steps.
		assertEquals("No Routes Found. Please Check Your Start & End Address",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// reset forgets the earlier dialog, so the null check below sees only dialogs from the
		// blank-address attempt.
		ShadowAlertDialog.reset();
		((EditText) plan.findViewById(R.id.endAddress)).setText(" ");
		plan.findViewById(R.id.planButton).performClick();
		plan.findViewById(R.id.saveButton).performClick();
		idle();
		assertEquals("Please enter a start and an end address", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(new DbImpl(plan).getFavoriteTrips().isEmpty());
	}

	@Test
	public void favoritesListSavedTripsAndPlanOrShareThem() throws Exception {
		MainActivity home = startApp();
		home.findViewById(R.id.ImageButtonFavorites).performClick();
		Activity favorites = open(home);
		ListView list = (ListView) favorites.findViewById(R.id.list);
		// With no favorites, the list holds one placeholder row. A non-matching filter hides it
		// and a null filter brings it back.
		assertEquals(Arrays.asList("No Favorite Trips Found"), Arrays.asList(rows(list).get(0).trim()));
		// A separate variable is used because list is reassigned below, and the lambdas need an
		// effectively final reference.
		ListView placeholder = list;
		Filter filter = ((Filterable) list.getAdapter()).getFilter();
		filter.filter("beach");
		waitFor(() -> placeholder.getCount() == 0);
		filter.filter(null);
		waitFor(() -> placeholder.getCount() == 1);
		plan("TRANSIT CENTER", "LAKE AVE AT BEACH RD").findViewById(R.id.saveButton).performClick();
		home.findViewById(R.id.ImageButtonFavorites).performClick();
		favorites = open(home);
		list = (ListView) favorites.findViewById(R.id.list);
		// The saved trip is shown in title case with "To" between the addresses, followed by its
		// share label.
		assertEquals(Arrays.asList("Transit Center To Lake Ave At Beach Rd | Share"), rows(list));
		list.performItemClick(null, 0, 0);
		// A row click reopens the planner filled with the trip's start and plans it again, giving
		// the same three steps.
		Activity replanned = open(favorites);
		assertEquals("TRANSIT CENTER", ((EditText) replanned.findViewById(R.id.startAddress)).getText().toString());
		assertEquals(3, steps(replanned).getCount());
		// Share is pressed on a freshly built row view. The started intent is then looked up on
		// the application rather than on the favorites activity.
		list.getAdapter().getView(0, null, list).findViewById(R.id.shareImage).performClick();
		Intent share = shadowOf(favorites.getApplication()).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The shared name is the trip's start address, not the trip name.
		assertEquals("TRANSIT CENTER", share.getStringExtra("name"));
	}

	@Test
	public void shareSendsPlainTextThroughTheChooser() {
		Activity share = start(ShareActivity.class, new Intent().putExtra("name", "TRANSIT CENTER").putExtra("type", "trip"));
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", send.getType());
		// The shared text is "My trip: " followed by the name, and ShareActivity finishes once the
		// chooser is started.
		assertEquals("My trip: TRANSIT CENTER", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}
}
