/*
 * Checks that the alerts screen lists each server alert's text. After server.alerts is cleared, a
 * new ServiceAlertsActivity must show the single row "No Service Alerts".
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;

public class ServiceAlertsTest extends AppTestBase {

	@Test
	public void alertsListTheServersAlertsOrSayThereAreNone() throws Exception {
		MainActivity home = startApp();
		home.findViewById(R.id.ImageButtonServiceAlerts).performClick();
		Activity alerts = open(home);
		assertEquals(Arrays.asList("Route 2 Lake Ave: detour at North St until Friday", "Transit Center: elevator out of service"),
				rows((ListView) alerts.findViewById(R.id.list)));
		server.alerts.clear();
		alerts = start(ServiceAlertsActivity.class, null);
		assertEquals(Arrays.asList("No Service Alerts"), rows((ListView) alerts.findViewById(R.id.list)));
	}
}
