/*
 * Lists the saved favourite trips and opens the trip planner for the one chosen. onCreate builds
 * the screen and the click handler once. onResume reloads the trips every time the screen comes
 * back, so a trip saved in the meantime appears, and it adds one placeholder row when there are
 * none. A click forwards the chosen trip's start and end address as extras.
 */
package com.calmezo.rts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmezo.rts.adapter.FavoriteTripAdapter;
import com.calmezo.rts.model.FavoriteTrip;

import java.util.List;

/** The saved trips; choosing one plans it again. */
public class FavoritesActivity extends SearchListActivity {
	/** The name of the row that FavoriteTripAdapter shows when there are no trips. */
	private static final String NO_TRIPS = "Nothing To See Here";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpList("Favorites", true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FavoriteTrip trip = (FavoriteTrip) parent.getItemAtPosition(position);
				// The placeholder is recognised by its name alone, so clicking it does nothing,
				// and a saved trip with that exact name would not open either.
				if (!NO_TRIPS.equals(trip.getTripName())) {
					Intent intent = new Intent(FavoritesActivity.this, PlanYourTripActivity.class);
					// PlanYourTripActivity plans the trip at once when it finds startAddress among
					// its extras.
					intent.putExtra("startAddress", trip.getStartAddress()).putExtra("endAddress", trip.getEndAddress());
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume rather than in onCreate, so the list matches the database
		// after returning from the planner.
		List<FavoriteTrip> trips = datasource.getFavoriteTrips();
		// With no trips, the list still gets one row, which is the placeholder, instead of staying
		// blank.
		if (trips.isEmpty()) {
			FavoriteTrip none = new FavoriteTrip();
			none.setTripName(NO_TRIPS);
			none.setStartAddress("");
			none.setEndAddress("");
			trips.add(none);
		}
		listView.setAdapter(new FavoriteTripAdapter(this, trips, listView));
	}
}
