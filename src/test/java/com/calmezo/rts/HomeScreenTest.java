/*
 * Robolectric tests of the home screen and of the work done when the app starts. Each test
 * launches MainActivity through AppTestBase helpers against a fake server. The test first edits
 * that server's version, stops or fares, then reads the outcome back through DbImpl, GlobalState
 * or the shadowed LocationManager. The database tests cover seeding while offline, replacing the
 * route network on a newer server version at most once a day, keeping the stored network when the
 * served one is unreadable, and storing fares only when every field is valid. The location tests
 * grant fine-location permission, feed fixes into ShadowLocationManager and follow them into
 * GlobalState and onto the default EventBus.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.calmezo.rts.events.LocationChangedEvent;
import com.calmezo.rts.model.db.DbImpl;
import com.calmezo.rts.util.DateTimeHandler;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

public class HomeScreenTest extends AppTestBase {

	/**
	 * Builds a GPS fix stamped with both the wall clock and the elapsed-realtime clock, so a fix
	 * made later in a test is never older than one made earlier; the FusedLocationProviderClient
	 * stub keeps the fix with the largest getTime.
	 */
	private static Location location(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void homeScreenShowsTitleAndOpensEachScreen() throws Exception {
		MainActivity home = startApp();
		TextView title = (TextView) home.findViewById(R.id.text1);
		assertEquals("Regional Transit Service", title.getText().toString());
		assertNotNull(title.getTypeface());
		// The expected string joins every text on the screen with " | " in view order, so the six
		// home tiles and the five footer labels are checked together with their order.
		assertEquals("Regional Transit Service | Routes | Nearest Stops | Plan My Trip | Service Alerts | More Info | Favorites"
				+ " | Routes | Plan Trip | Home | Nearest | Alerts", text(home.findViewById(android.R.id.content)));
		// Buttons and screens are paired by index: the first six are the home tiles and the last
		// five are the footer, whose third entry leads back to MainActivity itself.
		int[] buttons = {R.id.ImageButtonRoute, R.id.ImageButtonNearestStops, R.id.ImageButtonPlanMyTrip,
				R.id.ImageButtonServiceAlerts, R.id.ImageButtonInformation, R.id.ImageButtonFavorites,
				R.id.footerBGImage0, R.id.footerBGImage1, R.id.footerBGImage2, R.id.footerBGImage3, R.id.footerBGImage4};
		Class<?>[] screens = {RoutesActivity.class, NearestStopLocatorActivity.class, PlanYourTripActivity.class,
				ServiceAlertsActivity.class, MoreInformationActivity.class, FavoritesActivity.class,
				RoutesActivity.class, PlanYourTripActivity.class, MainActivity.class, NearestStopLocatorActivity.class,
				ServiceAlertsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity removes the intent it returns, so each click is checked only
			// against the activity it started.
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void offlineFirstStartSeedsTheDatabaseOnce() {
		goOffline();
		startApp();
		// A second offline start must not apply the seed again, so the counts below still match a
		// single copy of the bundled data.
		startApp();
		DbImpl db = new DbImpl(app());
		assertEquals(2, db.getAllRoutes().size());
		assertEquals(Arrays.asList("Eastbound", "Westbound"), Arrays.asList(db.getRouteDirections("1")));
		assertEquals(4, db.getRouteStops("2", "Northbound").size());
		assertEquals("TRANSIT CENTER", db.getRouteStopById("1003").getStpnm());
		// Version 1, the alerts setting and the fares 1.0 and 0.55 all come from the seed, since
		// the server was never reached.
		assertEquals("1", db.getVersion().getVersionId());
		assertTrue(db.getSettings().isAlerts());
		assertEquals("1.0", db.getFareData().getFare());
		assertEquals("0.55", db.getFareData().getReimbursement());
	}

	@Test
	public void newServerVersionReplacesTheNetworkOncePerDay() {
		startApp();
		DbImpl db = new DbImpl(app());
		// With the server online at its default, the first start moves from seeded version 1 to
		// the server's version 2, which adds a third route with Inbound and Outbound directions.
		assertEquals("2", db.getVersion().getVersionId());
		assertEquals(3, db.getAllRoutes().size());
		assertEquals(Arrays.asList("Inbound", "Outbound"), Arrays.asList(db.getRouteDirections("3")));
		assertEquals(3, db.getRouteStops("3", "Outbound").size());
		GlobalState gs = (GlobalState) app();
		// The check date is stored as today's MM/dd/yyyy string. Raising the server to version 3
		// and starting again the same day therefore leaves version 2, because today's check has
		// already run.
		assertEquals(DateTimeHandler.getStringFromDate(new Date(), "MM/dd/yyyy"), gs.getVersionCheckDate());
		server.version = "3";
		startApp();
		assertEquals("2", db.getVersion().getVersionId());
	}

	@Test
	public void unreadableNetworkKeepsTheStoredOneAndItsVersionUntilRetried() {
		// Appending a two-field row for stop 3003 makes the served stops unreadable, so the seeded
		// version 1 and its two routes are kept.
		server.stops.add(new String[] {"23", "3003"});
		startApp();
		DbImpl db = new DbImpl(app());
		assertEquals("1", db.getVersion().getVersionId());
		assertEquals(2, db.getAllRoutes().size());
		assertEquals(4, db.getRouteStops("2", "Northbound").size());
		// Removing index 22 drops the added row again, which shows the served list had 22 rows.
		// Clearing the check date makes the next start ask the server again on the same day.
		server.stops.remove(22);
		((GlobalState) app()).setVersionCheckDate(null);
		startApp();
		assertEquals("2", db.getVersion().getVersionId());
		assertEquals(3, db.getAllRoutes().size());
	}

	@Test
	public void sameServerVersionKeepsTheNetwork() {
		// When the server reports the seeded version, the start keeps the two seeded routes
		// instead of loading the server's three.
		server.version = "1";
		startApp();
		assertEquals(2, new DbImpl(app()).getAllRoutes().size());
	}

	@Test
	public void serverFaresAreStoredOnlyWhenValid() {
		// The four fields map, in order, to fare, mpgAvg, fuelAvg and reimbursement, as the later
		// asserts show. A "null" first field makes the whole set invalid, so the seeded fare 1.0
		// stays.
		server.fares = "null,25.4,3.68,0.55";
		startApp();
		DbImpl db = new DbImpl(app());
		assertEquals("1.0", db.getFareData().getFare());
		((GlobalState) app()).setVersionCheckDate(null);
		server.fares = "1.25,26.0,3.50,0.58";
		startApp();
		assertEquals("1.25", db.getFareData().getFare());
		assertEquals("26.0", db.getFareData().getMpgAvg());
		assertEquals("3.50", db.getFareData().getFuelAvg());
		assertEquals("0.58", db.getFareData().getReimbursement());
	}

	@Test
	public void startSubmitsTheRegistrationId() {
		startApp();
		startApp();
		// Each start submits one registration. Both submissions carry the same non-empty id, so
		// the id is kept between starts rather than issued anew.
		assertEquals(2, server.registrations.size());
		assertFalse(server.registrations.get(0).isEmpty());
		assertEquals(server.registrations.get(0), server.registrations.get(1));
	}

	@Test
	public void startFinishesWithTheServerDown() {
		// With the server stopped, the start must still complete, and the seeded network and
		// version stay in place.
		server.stop();
		MainActivity home = startApp();
		assertFalse(home.isFinishing());
		DbImpl db = new DbImpl(app());
		assertEquals("1", db.getVersion().getVersionId());
		assertEquals(2, db.getAllRoutes().size());
	}

	@Test
	public void grantedPermissionStartsTheLocationRequestAtOnce() {
		// Granting the permission and simulating a fix before setup means the activity can read a
		// location as soon as it starts, without a permission request.
		shadowOf((Application) app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
		ShadowLocationManager manager = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
		manager.simulateLocation(location(43.14, -77.59));
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		idle();
		assertEquals(43.14, ((GlobalState) app()).getLat(), 1e-9);
		manager.simulateLocation(location(43.15, -77.59));
		// After pause and resume, the activity is registered again as a LocationManager listener.
		// A further pause removes it, so updates arrive only while the activity is resumed.
		home.pause().resume();
		assertTrue(manager.getLocationUpdateListeners().contains(home.get()));
		home.pause();
		assertFalse(manager.getLocationUpdateListeners().contains(home.get()));
	}

	/**
	 * Collects the locations posted to the default EventBus. Greenrobot EventBus finds subscriber
	 * methods by the name onEvent, so this method must stay public and keep that name.
	 */
	public static class Events {
		final List<Location> received = new ArrayList<Location>();

		public void onEvent(LocationChangedEvent event) {
			received.add(event.getLocation());
		}
	}

	@Test
	public void locationFollowsTheUserOncePermitted() throws Exception {
		LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location(43.13, -77.60));
		Events events = new Events();
		EventBus.getDefault().register(events);
		try {
			MainActivity home = startApp();
			// Without the permission, starting the app only requests it, and no current location
			// is set yet.
			assertEquals("android.permission.ACCESS_FINE_LOCATION", shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
			assertEquals(null, GlobalState.currentLocation);
			shadowOf((Application) app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
			// The permission result is delivered by hand with request code 1. Grant result 0 is
			// PackageManager.PERMISSION_GRANTED.
			home.onRequestPermissionsResult(1, new String[] {"android.permission.ACCESS_FINE_LOCATION"}, new int[] {0});
			GlobalState gs = (GlobalState) app();
			assertEquals(43.13, gs.getLat(), 1e-9);
			assertEquals(-77.60, gs.getLon(), 1e-9);
			// The first fix yields exactly one LocationChangedEvent.
			assertEquals(1, events.received.size());
			shadowOf(manager).simulateLocation(location(43.20, -77.61));
			idle();
			assertEquals(43.20, gs.getLat(), 1e-9);
			assertEquals(-77.61, GlobalState.currentLocation.longitude, 1e-9);
			// MyLocationListener asks for an update a minute at most.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			// Once the 61 seconds have passed, a newer fix gets through to GlobalState.
			shadowOf(manager).simulateLocation(location(43.25, -77.62));
			idle();
			assertEquals(43.25, gs.getLat(), 1e-9);
		} finally {
			// The default bus is static and outlives the test, so the subscriber is removed even
			// when an assert fails.
			EventBus.getDefault().unregister(events);
		}
	}
}
