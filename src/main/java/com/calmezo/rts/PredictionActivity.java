/*
 * Shows a stop's arrival predictions, fetched by a background task from the stop, route, direction
 * and filter flag given in the intent. The task's result is kept in predictions. The Map button
 * sends that list and its vehicle ids to RouteMapActivity, so the map shows the same arrivals as
 * the list. Until the task finishes, predictions is empty.
 */
package com.calmezo.rts;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.calmezo.rts.adapter.PredictionAdapter;
import com.calmezo.rts.model.Prediction;
import com.calmezo.rts.util.parser.PredictionParser;

import java.util.ArrayList;

/**
 * A stop's arrival predictions, only the chosen route's when filterStopsByRoute is "yes"; the Map
 * button shows the stop and the predicted vehicles on RouteMapActivity.
 */
public class PredictionActivity extends SearchListActivity {
	/**
	 * Starts empty, so pressing Map before the task ends sends no vehicles.
	 */
	private ArrayList<Prediction> predictions = new ArrayList<Prediction>();
	private String stopId;
	private String selectedRt;
	private String selectedDir;
	private String filterStops;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		stopId = getIntent().getStringExtra("selectedStop");
		selectedRt = getIntent().getStringExtra("selectedRt");
		selectedDir = getIntent().getStringExtra("selectedDir");
		filterStops = getIntent().getStringExtra("filterStopsByRoute");
		setUpList("Stop " + stopId, false);
		View mapButton = findViewById(R.id.mapButton);
		mapButton.setVisibility(View.VISIBLE);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: vehicles 12 and 40 give "12,40,", with a trailing comma.
				StringBuilder vIds = new StringBuilder();
				for (Prediction p : predictions) {
					vIds.append(p.getVehicleId()).append(",");
				}
				Intent intent = new Intent(PredictionActivity.this, RouteMapActivity.class);
				intent.putExtra("selectedStop", stopId).putExtra("selectedRt", selectedRt).putExtra("selectedDir", selectedDir);
				intent.putExtra("vIds", vIds.toString()).putExtra("filterStopsByRoute", filterStops);
				intent.putParcelableArrayListExtra("predictionList", predictions);
				startActivity(intent);
			}
		});
		new PredictionTask().execute();
	}

	private class PredictionTask extends AsyncTask<String, Void, ArrayList<Prediction>> {

		@Override
		protected ArrayList<Prediction> doInBackground(String... args) {
			ArrayList<Prediction> found = new ArrayList<Prediction>();
			for (Prediction p : new PredictionParser().parsePredictions(stopId)) {
				// With "yes", only predictions whose route id equals selectedRt pass; any other
				// value, or none, lets every prediction through. "yes" is the receiver of equals,
				// so a missing filter extra does not fail here.
				if (!"yes".equals(filterStops) || p.getRouteId().equals(selectedRt)) {
					found.add(p);
				}
			}
			return found;
		}

		@Override
		protected void onPostExecute(ArrayList<Prediction> found) {
			// The real list is stored before the placeholder is added, so Map never receives the
			// placeholder row.
			predictions = found;
			// A copy is made so the placeholder goes only into the list shown, not into
			// predictions.
			ArrayList<Prediction> shown = new ArrayList<Prediction>(found);
			if (shown.isEmpty()) {
				// The adapter shows a prediction with no ETA as its "No Arrivals" row.
				Prediction none = new Prediction();
				none.setRouteDir("");
				shown.add(none);
			}
			listView.setAdapter(new PredictionAdapter(PredictionActivity.this, shown, listView,
					getResources().getDisplayMetrics().heightPixels));
		}
	}
}
