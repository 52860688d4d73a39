/*
 * Takes two addresses, asks DirectionsAPI for a transit route between them leaving now, and lists
 * the first route's steps. It can also store the address pair as a favourite trip. Both actions
 * first check the fields through hasAddresses. The request runs in an AsyncTask with this activity
 * as the IDirectionsListener, so the answer comes back through onDirectionsAvailable or
 * onDirectionsNotAvailable.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calmezo.rts.adapter.DirectionsAdapter;
import com.calmezo.rts.model.FavoriteTrip;
import com.calmezo.rts.model.db.DbImpl;
import com.calmezo.rts.util.google.DirectionsAPI;
import com.calmezo.rts.util.local.ParserAbstract;
import com.calmezo.rts.util.local.RouteAbstract;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Plans a bus trip between two addresses and saves it as a favourite; started with the extras
 * startAddress and endAddress, it plans that trip at once.
 */
public class PlanYourTripActivity extends Activity implements ParserAbstract.IDirectionsListener {
	private EditText startAddress;
	private EditText endAddress;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plan_trip);
		setTitle("Plan My Trip");
		startAddress = (EditText) findViewById(R.id.startAddress);
		endAddress = (EditText) findViewById(R.id.endAddress);
		listView = (ListView) findViewById(R.id.list);
		findViewById(R.id.planButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				planTrip();
			}
		});
		findViewById(R.id.saveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				saveTrip();
			}
		});
		// When opened from the favourites list, the fields are filled in and the trip is planned
		// without a click.
		if (getIntent().hasExtra("startAddress")) {
			startAddress.setText(getIntent().getStringExtra("startAddress"));
			endAddress.setText(getIntent().getStringExtra("endAddress"));
			planTrip();
		}
	}

	/** Whether both addresses are filled in; says so when one is not. */
	private boolean hasAddresses() {
		// Both fields are trimmed before the check, so an address of only spaces counts as
		// missing.
		if (startAddress.getText().toString().trim().length() == 0 || endAddress.getText().toString().trim().length() == 0) {
			Toast.makeText(this, "Please enter a start and an end address", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	private void planTrip() {
		if (!hasAddresses()) {
			return;
		}
		// The addresses are read and trimmed on the main thread and passed as execute arguments,
		// so the background work never reads the views.
		new AsyncTask<String, Void, Void>() {
			@Override
			protected Void doInBackground(String... addresses) {
				// An empty waypoint list asks for a direct trip, and the departure time is the
				// current time in milliseconds.
				new DirectionsAPI().getDirectionsThruWaypoints(new ArrayList<LatLng>(), ParserAbstract.Mode.TRANSIT, addresses[0],
						addresses[1], new Date().getTime(), PlanYourTripActivity.this);
				return null;
			}
		}.execute(startAddress.getText().toString().trim(), endAddress.getText().toString().trim());
	}

	private void saveTrip() {
		if (!hasAddresses()) {
			return;
		}
		FavoriteTrip trip = new FavoriteTrip();
		trip.setStartAddress(startAddress.getText().toString().trim());
		trip.setEndAddress(endAddress.getText().toString().trim());
		// Example: "Home" and "Work" produce the name "Home to Work", which FavoritesActivity
		// lists.
		trip.setTripName(trip.getStartAddress() + " to " + trip.getEndAddress());
		// A new DbImpl is made for each save, and nothing here checks for an existing trip with
		// the same addresses.
		new DbImpl(this).createFavoriteTrip(trip);
		Toast.makeText(this, "Trip saved to Favorites", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDirectionsAvailable(List<RouteAbstract> routeList, ParserAbstract.Mode selectedMode) {
		TextView distancetext = (TextView) findViewById(R.id.distancetext);
		// Only the first route is listed; generateRouteInfo also writes the last leg's distance
		// and time into distancetext.
		listView.setAdapter(new DirectionsAdapter(this, DirectionsAdapter.generateRouteInfo(routeList.get(0), distancetext)));
	}

	@Override
	public void onDirectionsNotAvailable() {
		// Clearing the adapter removes an earlier trip's steps so they are not mistaken for this
		// one.
		listView.setAdapter(null);
		new AlertDialog.Builder(this).setTitle("Alert").setMessage("No Routes Found. Please Check Your Start & End Address")
				.setPositiveButton("OK", null).show();
	}
}
