/*
 * One activity serves three levels of a route browser, chosen by the extras it was started with.
 * With no rt it lists all routes. With rt alone it lists that route's directions. With rt and dir
 * it lists the stops in that direction, with their distance from the user. Each click starts this
 * activity one level deeper, carrying rt and dir forward, and a stop opens PredictionActivity
 * filtered to the route.
 */
package com.calmezo.rts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calmezo.rts.adapter.NearestStopLocatorAdapter;
import com.calmezo.rts.adapter.RouteAdapter;
import com.calmezo.rts.adapter.RouteDirectionAdapter;
import com.calmezo.rts.model.Route;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;

/**
 * The routes; with the extra rt, that route's directions; with rt and dir, the route's stops in
 * that direction. Choosing a stop opens its predictions for that route.
 */
public class RoutesActivity extends SearchListActivity {
	private String rt;
	private String dir;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rt = getIntent().getStringExtra("rt");
		dir = getIntent().getStringExtra("dir");
		// rt is tested first, so a dir given without rt still shows all routes.
		if (rt == null) {
			setUpList("Routes", true);
			listView.setAdapter(new RouteAdapter(this, datasource.getAllRoutes(), listView, false));
		} else if (dir == null) {
			setUpList("Route " + rt, false);
			listView.setAdapter(new RouteDirectionAdapter(this, datasource.getRouteDirections(rt)));
		} else {
			setUpList("Route " + rt + " " + dir, true);
			GlobalState gs = (GlobalState) getApplication();
			ArrayList<RouteStop> stops = datasource.getRouteStops(rt, dir);
			Utility.setDistances(stops, gs.getLat(), gs.getLon());
			// Stops keep the order the database returns, unlike the sorted nearest list. The
			// adapter gets them twice, once as a separate copy. Distances use GlobalState's last
			// location or its defaults.
			listView.setAdapter(new NearestStopLocatorAdapter(this, stops, new ArrayList<RouteStop>(stops), gs.getLat(), gs.getLon()));
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				Intent intent = new Intent(RoutesActivity.this, RoutesActivity.class);
				if (rt == null) {
					intent.putExtra("rt", ((Route) item).getRt());
				} else if (dir == null) {
					// The items of the directions list are direction strings, passed on unchanged
					// as dir.
					intent.putExtra("rt", rt).putExtra("dir", (String) item);
				} else {
					intent = new Intent(RoutesActivity.this, PredictionActivity.class);
					intent.putExtra("selectedStop", ((RouteStop) item).getStpid()).putExtra("selectedRt", rt);
					// "yes" makes PredictionActivity keep only this route's arrivals at the stop.
					intent.putExtra("selectedDir", dir).putExtra("filterStopsByRoute", "yes");
				}
				startActivity(intent);
			}
		});
	}
}
