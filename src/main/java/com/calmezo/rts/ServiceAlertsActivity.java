/*
 * Fetches the service alerts from the server in a background task, one list row per line of the
 * reply, and shows a single placeholder row when there are none. The list is set once, when the
 * task ends, and the search field is hidden.
 */
package com.calmezo.rts;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.calmezo.rts.util.AppStatus;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.Utility;

import java.util.ArrayList;
import java.util.List;

/** The current service alerts, one a line from the server. */
public class ServiceAlertsActivity extends SearchListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setUpList("Service Alerts", false);
		new AlertsTask().execute();
	}

	private class AlertsTask extends AsyncTask<String, Void, List<String>> {

		@Override
		protected List<String> doInBackground(String... args) {
			List<String> alerts = new ArrayList<String>();
			// When offline, no request is made, and the empty list leads to the placeholder.
			if (AppStatus.getInstance(ServiceAlertsActivity.this).isOnline(ServiceAlertsActivity.this)) {
				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(Constants.serverUrl());
				sBuffer.append("/clientRequest?process=17");
				alerts.addAll(Utility.getLinesFromServer(sBuffer.toString()));
			}
			return alerts;
		}

		@Override
		protected void onPostExecute(List<String> alerts) {
			// An empty list covers both no alerts and no connection, so the user sees the same row
			// in either case.
			if (alerts.isEmpty()) {
				alerts.add("No Service Alerts");
			}
			listView.setAdapter(new ArrayAdapter<String>(ServiceAlertsActivity.this, android.R.layout.simple_list_item_1, alerts));
		}
	}
}
