/*
 * Collects a feedback text and sends it off the main thread, then tells the user whether it went
 * through. The click handler rejects empty input first. The AsyncTask makes the network call in
 * doInBackground and touches the views only in onPostExecute, which runs on the main thread.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calmezo.rts.util.SubmitToAnalyticsServer;

/** Sends the user's feedback to the server. */
public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		setTitle("Feedback");
		final EditText feedbackText = (EditText) findViewById(R.id.feedbackText);
		findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String feedback = feedbackText.getText().toString().trim();
				// The text is trimmed first, so input of only spaces counts as empty and is never
				// sent.
				if (feedback.length() == 0) {
					Toast.makeText(FeedbackActivity.this, "Please enter your feedback", Toast.LENGTH_SHORT).show();
					return;
				}
				new AsyncTask<String, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(String... args) {
						return new SubmitToAnalyticsServer().submitFeedback(args[0]);
					}

					@Override
					protected void onPostExecute(Boolean sent) {
						// The text is cleared only on success, so a message that failed to send
						// stays in the field for another try.
						if (sent) {
							feedbackText.setText("");
						}
						Toast.makeText(FeedbackActivity.this, sent ? "Thank you for your feedback" : "Feedback could not be sent",
								Toast.LENGTH_SHORT).show();
					}
				}.execute(feedback);
			}
		});
	}
}
