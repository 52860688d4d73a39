/*
 * Robolectric tests of the nearest-stops screen. With GlobalState.currentLocation set before
 * setup, the list shows the five closest stops as "id | name | (distance mi)", nearest first. A
 * LocationChangedEvent posted on the default EventBus re-sorts the list. A row click opens
 * PredictionActivity for that stop, and the search box looks through all stops, not only the five
 * listed.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.widget.EditText;
import android.widget.ListView;

import com.calmezo.rts.events.LocationChangedEvent;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NearestStopsTest extends AppTestBase {

	@Test
	public void nearestStopsFollowTheUserAndOpenPredictions() {
		startApp();
		// This point is set before setup so the first list is measured from it. Stop 2001 lies
		// exactly here, hence 0.0 mi.
		GlobalState.currentLocation = new LatLng(43.1300, -77.6088);
		ActivityController<NearestStopLocatorActivity> controller = Robolectric.buildActivity(NearestStopLocatorActivity.class).setup();
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		try {
			assertEquals(Arrays.asList("2001 | Lake Ave At South St | (0.0 mi)", "3002 | Park Ave At Oak St | (1.55 mi)",
					"3001 | Park Ave At Elm St | (1.79 mi)", "1003 | Transit Center | (1.84 mi)", "1002 | Main St At Central Pl | (1.92 mi)"),
					rows(list));
			Location location = new Location("gps");
			location.setLatitude(43.2000);
			location.setLongitude(-77.6088);
			// Moving 0.07 degrees north, about 0.07 × 69 ≈ 4.83 miles, puts stop 2004 at 0.0 mi;
			// the same 4.83 mi appears in the search test.
			EventBus.getDefault().post(new LocationChangedEvent(location));
			assertEquals("2004 | Lake Ave At Beach Rd | (0.0 mi)", rows(list).get(0));
			list.performItemClick(null, 0, 0);
			Intent intent = shadowOf(controller.get()).getNextStartedActivity();
			assertEquals(PredictionActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals("2004", intent.getStringExtra("selectedStop"));
			// Here both extras are "no", while the routes path sends a route id and "yes", so
			// predictions for this stop are not limited to one route.
			assertEquals("no", intent.getStringExtra("selectedRt"));
			assertEquals("no", intent.getStringExtra("filterStopsByRoute"));
		} finally {
			// The activity is paused in finally so it is not left resumed for later tests.
			controller.pause();
		}
	}

	@Test
	public void searchLooksThroughEveryStop() {
		startApp();
		GlobalState.currentLocation = new LatLng(43.1300, -77.6088);
		ActivityController<NearestStopLocatorActivity> controller = Robolectric.buildActivity(NearestStopLocatorActivity.class).setup();
		try {
			((EditText) controller.get().findViewById(R.id.search)).setText("BEACH");
			idle();
			ListView list = (ListView) controller.get().findViewById(R.id.list);
			assertEquals(Arrays.asList("2004 | Lake Ave At Beach Rd | (4.83 mi)"), rows(list));
			((EditText) controller.get().findViewById(R.id.search)).setText("");
			idle();
			assertEquals("2001 | Lake Ave At South St | (0.0 mi)", rows(list).get(0));
			// An empty search brings back the five nearest stops.
			assertEquals(5, list.getCount());
		} finally {
			controller.pause();
		}
	}
}
