/*
 * Robolectric tests of the More Info, feedback and settings screens. The More Info page must show
 * the server's HTML, matching stubs/data/info.html, and store it with a timestamp through DbImpl.
 * When the server is down or the app is offline, it must fall back to the stored copy or to a
 * fixed text. Feedback reaches the server only when text was entered, and the alerts checkbox
 * keeps its state across new SettingsActivity instances.
 */
package com.calmezo.rts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calmezo.rts.model.db.DbImpl;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MoreInfoTest extends AppTestBase {

	/**
	 * Reads the HTML last handed to the WebView through loadDataWithBaseURL, as recorded by
	 * Robolectric's shadow.
	 */
	private static String shownPage(Activity moreInfo) {
		return shadowOf((WebView) moreInfo.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
	}

	private static Activity openMoreInfo() throws Exception {
		MainActivity home = startApp();
		home.findViewById(R.id.ImageButtonInformation).performClick();
		return open(home);
	}

	@Test
	public void moreInfoShowsTheServersPageAndItsButtonsOpenTheirTargets() throws Exception {
		Activity moreInfo = openMoreInfo();
		assertEquals("More Info", ((TextView) moreInfo.findViewById(R.id.text2)).getText().toString());
		assertEquals(new String(Files.readAllBytes(Paths.get("stubs/data/info.html")), StandardCharsets.UTF_8), shownPage(moreInfo));
		assertTrue(new DbImpl(moreInfo).getMoreInformation().getInformation().contains("Buses run every day"));
		// The stored date has a two-digit month and day, a four-digit year, a time with seconds
		// and an AM or PM marker.
		assertTrue(new DbImpl(moreInfo).getMoreInformation().getInformationDate().matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M"));
		// The first four social images open http or https links with ACTION_VIEW. The fifth,
		// checked below, opens FeedbackActivity.
		int[] social = {R.id.socialMediaImage0, R.id.socialMediaImage1, R.id.socialMediaImage2, R.id.socialMediaImage3};
		for (int id : social) {
			moreInfo.findViewById(id).performClick();
			Intent intent = shadowOf(moreInfo).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertTrue(intent.getData().getScheme().startsWith("http"));
		}
		int[] buttons = {R.id.socialMediaImage4, R.id.footerBGImage0, R.id.footerBGImage1, R.id.footerBGImage2, R.id.footerBGImage3,
				R.id.footerBGImage4};
		Class<?>[] screens = {FeedbackActivity.class, RoutesActivity.class, PlanYourTripActivity.class, MainActivity.class,
				NearestStopLocatorActivity.class, SettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			moreInfo.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(moreInfo).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void moreInfoFallsBackToTheStoredPage() throws Exception {
		server.stop();
		// The order of steps matters. With nothing stored and the server down, the page is the
		// fixed "No Information Found". After one online visit has stored the page, both a stopped
		// server and offline mode show the stored text.
		assertEquals("No Information Found", shownPage(openMoreInfo()));
		server.start();
		openMoreInfo();
		server.stop();
		assertTrue(shownPage(start(MoreInformationActivity.class, null)).contains("Buses run every day"));
		goOffline();
		assertTrue(shownPage(start(MoreInformationActivity.class, null)).contains("Buses run every day"));
	}

	@Test
	public void feedbackIsSentOnlyWithText() {
		Activity feedback = start(FeedbackActivity.class, null);
		// Sending with an empty field only shows a toast and posts nothing.
		feedback.findViewById(R.id.sendButton).performClick();
		assertEquals("Please enter your feedback", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback.isEmpty());
		EditText text = (EditText) feedback.findViewById(R.id.feedbackText);
		text.setText("More buses on Lake Ave, please");
		feedback.findViewById(R.id.sendButton).performClick();
		idle();
		assertEquals(Arrays.asList("More buses on Lake Ave, please"), server.feedback);
		assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
		// A successful send clears the field.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void settingsKeepTheAlertsChoice() throws Exception {
		startApp();
		CheckBox alerts = (CheckBox) start(SettingsActivity.class, null).findViewById(R.id.alertsCheckBox);
		assertTrue(alerts.isChecked());
		// performClick toggles the box, and a new SettingsActivity must read it unchecked, so the
		// change is saved at once.
		alerts.performClick();
		assertFalse(((CheckBox) start(SettingsActivity.class, null).findViewById(R.id.alertsCheckBox)).isChecked());
	}
}
