/*
 * Shows the five stops nearest the user and opens a stop's predictions when one is chosen. At
 * creation it uses GlobalState's location, or the defaults. While resumed, it listens on EventBus
 * and redraws the list for every new location. Each redraw loads every stop, computes distances
 * from the given point, sorts by distance, and gives the adapter both the nearest five and the
 * full sorted list.
 */
package com.calmezo.rts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmezo.rts.adapter.NearestStopLocatorAdapter;
import com.calmezo.rts.events.LocationChangedEvent;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.util.Utility;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/** The stops nearest the user, nearest first; the list follows each LocationChangedEvent. */
public class NearestStopLocatorActivity extends SearchListActivity {
	/** How many of the nearest stops the list shows; the search looks through every stop. */
	private static final int NEAREST_COUNT = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpList("Nearest Stops", true);
		GlobalState gs = (GlobalState) getApplication();
		showStops(gs.getLat(), gs.getLon());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NearestStopLocatorActivity.this, PredictionActivity.class);
				intent.putExtra("selectedStop", ((RouteStop) parent.getItemAtPosition(position)).getStpid());
				// Both extras are "no", so PredictionActivity shows the arrivals of every route at
				// this stop.
				intent.putExtra("selectedRt", "no").putExtra("filterStopsByRoute", "no");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration lasts only from onResume to onPause, so a paused screen gets no events, and
		// each register is paired with an unregister.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * With the MainThread suffix, EventBus delivers the event on the UI thread, which the adapter
	 * change needs.
	 */
	public void onEventMainThread(LocationChangedEvent event) {
		showStops(event.getLocation().getLatitude(), event.getLocation().getLongitude());
	}

	private void showStops(double lat, double lon) {
		ArrayList<RouteStop> stops = datasource.getAllRouteStops();
		Utility.setDistances(stops, lat, lon);
		Collections.sort(stops, new Comparator<RouteStop>() {
			@Override
			public int compare(RouteStop a, RouteStop b) {
				// Ascending distance, so the nearest stop comes first.
				return a.getDistance().compareTo(b.getDistance());
			}
		});
		// Example: with 3 stops, min(5, 3) is 3 and all three show. The copy gives the adapter a
		// list separate from the sorted one.
		ArrayList<RouteStop> nearest = new ArrayList<RouteStop>(stops.subList(0, Math.min(NEAREST_COUNT, stops.size())));
		listView.setAdapter(new NearestStopLocatorAdapter(this, nearest, stops, lat, lon));
	}
}
