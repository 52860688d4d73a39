/*
 * Base for Robolectric screen tests: each test gets its own TransitServer, started from stubs/data
 * and stopped afterwards. Helpers start activities, follow the intents they send, run the main
 * looper and read list rows as text. AsyncTask work runs where it starts, but posted callbacks run
 * only when the looper idles, so tests call idle or waitFor before asserting.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import transitserver.TransitServer;

/** Runs each test against a fresh transit server stand-in, with background tasks run where they start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected TransitServer server;

	@Before
	public void startServer() throws Exception {
		server = new TransitServer(new File("stubs/data"));
		server.start();
		// Runs each AsyncTask's background work on the calling thread, so a started task finishes
		// before the call returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Cleared so that a location set by an earlier test does not carry into this one.
		GlobalState.currentLocation = null;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void goOffline() {
		// With no active network, AppStatus.isOnline reports offline.
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 500 times at 20 ms, about ten seconds, idling the main looper each time so
		// posted callbacks can run.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	/** Starts the screen that the activity asked for last, as the system would. */
	protected static Activity open(Activity from) throws ClassNotFoundException {
		// Takes and removes the newest started intent, so the activity must have started one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	/** The launched home screen, after its start-up task. */
	protected static MainActivity startApp() {
		return start(MainActivity.class, new Intent(Intent.ACTION_MAIN));
	}

	/** The texts of each of the list's rows, joined by " | ". */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row view each time.
			rows.add(text(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	protected static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		List<String> parts = new ArrayList<String>();
		// Walks depth-first and skips empty texts, so a row holding 10, an empty label and Main St
		// gives 10 | Main St; a view that is neither text nor group gives an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String part = text(((ViewGroup) view).getChildAt(i));
			if (part.length() > 0) {
				parts.add(part);
			}
		}
		return String.join(" | ", parts);
	}
}
