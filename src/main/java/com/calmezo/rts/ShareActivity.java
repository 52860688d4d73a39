/*
 * Opens the system share chooser and finishes at once, so it has no screen of its own and the user
 * returns to the caller after sharing.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Shares the extras "name" and "type" as plain text through the system chooser, then closes. */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("name");
		String type = getIntent().getStringExtra("type");
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, "Regional Transit Service " + type);
		// Example: type "Route" and name "5" give the subject "Regional Transit Service Route" and
		// the text "My Route: 5".
		send.putExtra(Intent.EXTRA_TEXT, "My " + type + ": " + name);
		startActivity(Intent.createChooser(send, "Share via"));
		finish();
	}
}
