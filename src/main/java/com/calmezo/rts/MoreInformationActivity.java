/*
 * Shows a "More Info" screen whose HTML body comes from the server when the device is online, or
 * from the local database otherwise. Each time the activity resumes, a ProgressTask shows a
 * loading dialog and runs the fetch off the UI thread. The fetch leaves its result in the shared
 * moreInformation field, which onPostExecute then loads into the web view. A successful download
 * is also stored through DbImpl, so later offline visits can show it. The header, the five link
 * buttons and the footer navigation bar are wired once in onCreate.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmezo.rts.model.MoreInformation;
import com.calmezo.rts.model.db.DbImpl;
import com.calmezo.rts.util.AppStatus;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.DateTimeHandler;
import com.calmezo.rts.util.Utility;

import java.util.Date;

public class MoreInformationActivity extends Activity {
	/**
	 * Set lazily by the background task from getApplication(); nothing else in this class reads
	 * it.
	 */
	GlobalState gs;
	/**
	 * Written on the worker thread by getInfoFromServer or doInBackground and read on the UI
	 * thread in onPostExecute; null means nothing was found.
	 */
	MoreInformation moreInformation;
	private DbImpl datasource;
	/**
	 * Replaced on every onResume, so each return to the screen starts a fresh load.
	 */
	private ProgressTask pt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The database helper must exist before the first onResume, because both the fetch and the
		// offline path read and write through it.
		datasource = new DbImpl(this);
		setContentView(R.layout.moreinfo);
		prepareLayoutForBackgroundImage();
		socialMediaButtons();
		footerButtons();
		TextView titleText = (TextView)findViewById(R.id.text2);
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.HEADER_FONT);
		titleText.setTypeface(tf, Typeface.BOLD);
		titleText.setText("More Info");
		
		WebView webView = (WebView) findViewById(R.id.webView1);
		// Forces the web view to draw in a software layer instead of a hardware one.
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@SuppressWarnings("deprecation")
	private void prepareLayoutForBackgroundImage(){
		LinearLayout childLayout = (LinearLayout)findViewById(R.id.rdChildLayout1);
		// The three child layouts are made transparent so that the body_bg drawable set on the
		// main layout shows through them.
		childLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		childLayout = (LinearLayout)findViewById(R.id.rdChildLayout2);
		childLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		childLayout = (LinearLayout)findViewById(R.id.rdChildLayout3);
		childLayout.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		LinearLayout mainLayout = (LinearLayout)findViewById(R.id.rsMainLayout);
		mainLayout.setBackgroundResource(R.drawable.body_bg);
	}
	
	@SuppressWarnings("deprecation")
	private void socialMediaButtons(){
		// Each of the first four buttons opens a fixed web address with ACTION_VIEW, which lets
		// the system pick the handling app.
		ImageButton smbutton0 = (ImageButton) findViewById(R.id.socialMediaImage0);
		smbutton0.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		smbutton0.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleTransit"));
				startActivity(browserIntent);
			}
		});
		
		ImageButton smbutton1 = (ImageButton) findViewById(R.id.socialMediaImage1);
		smbutton1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		smbutton1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleTransit"));
				startActivity(browserIntent);
			}
		});
		
		ImageButton smbutton2 = (ImageButton) findViewById(R.id.socialMediaImage2);
		smbutton2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		smbutton2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/exampleTransit"));
				startActivity(browserIntent);

			}
		});
		
		ImageButton smbutton3 = (ImageButton) findViewById(R.id.socialMediaImage3);
		smbutton3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		smbutton3.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://transit.example"));
				startActivity(browserIntent);

			}
		});
		
		ImageButton smbutton4 = (ImageButton) findViewById(R.id.socialMediaImage4);
		smbutton4.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		smbutton4.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Unlike the other four, this button stays inside the app and opens the feedback
				// screen.
				Intent feedbackIntent = new Intent(MoreInformationActivity.this, FeedbackActivity.class);
				startActivity(feedbackIntent);

			}
		});
	}

	@SuppressWarnings("deprecation")
	private void footerButtons(){
		
		final ImageButton fbuttonTitleBarRoute = (ImageButton) findViewById(R.id.footerBGImage0);
		fbuttonTitleBarRoute.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fbuttonTitleBarRoute.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, RoutesActivity.class);
				startActivity(intent);
			}
		});
		// Returning false leaves the touch unconsumed, so the click listener above still fires;
		// the same holds for the other footer buttons.
		fbuttonTitleBarRoute.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		
		
		final ImageButton fbuttonTitleBarPlanMyTrip = (ImageButton) findViewById(R.id.footerBGImage1);
		fbuttonTitleBarPlanMyTrip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		fbuttonTitleBarPlanMyTrip.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
			 
				Intent intent = new Intent(MoreInformationActivity.this, PlanYourTripActivity.class);
				startActivity(intent);
			
			}
		});
		fbuttonTitleBarPlanMyTrip.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});

		final ImageButton fbuttonTitleBarHome = (ImageButton) findViewById(R.id.footerBGImage2);
		fbuttonTitleBarHome.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		fbuttonTitleBarHome.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, MainActivity.class);
				startActivity(intent);

			}
		});
		fbuttonTitleBarHome.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		
		final ImageButton fbuttonTitleBarNearestStops = (ImageButton) findViewById(R.id.footerBGImage3);
		fbuttonTitleBarNearestStops.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));		
		
		fbuttonTitleBarNearestStops.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, NearestStopLocatorActivity.class);
				startActivity(intent);
			}
		});
		fbuttonTitleBarNearestStops.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
		
		final ImageButton fbuttonTitleBarSettings = (ImageButton) findViewById(R.id.footerBGImage4);
		fbuttonTitleBarSettings.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		fbuttonTitleBarSettings.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MoreInformationActivity.this, SettingsActivity.class);
				startActivity(intent);
				}
		});
		
		fbuttonTitleBarSettings.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
	
	}

	// Fetches the info page and caches it; falls back to the cached copy when nothing arrives
	public void getInfoFromServer() {
		final StringBuffer url = new StringBuffer();
		url.append(Constants.serverUrl());
		// The process number picks the request type on the server; it is sent as is.
		url.append("/clientRequest?process=12");
		try {

			String dataFromServer = Utility.getDataFromServer(url.toString());
			System.out.println("dataFromServer : "+dataFromServer);
			// Both null and an empty string count as no data. For example, a reply of "" skips the
			// cache write and falls back to the last stored copy.
			if(dataFromServer != null && dataFromServer.length() != 0){
				moreInformation = new MoreInformation();
				moreInformation.setInformation(dataFromServer);
				// The copy is stamped with the current time in the format DateTimeHandler produces
				// before it is stored.
				moreInformation.setInformationDate(DateTimeHandler.getStringFromDate(new Date()));
				datasource.createMoreInformation(moreInformation);
			} else {
				System.out.println("i am here..............");
				moreInformation = datasource.getMoreInformation();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the download or the store also falls back to the stored copy, which
			// may itself be null.
			moreInformation = datasource.getMoreInformation();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// An AsyncTask instance can only be executed once, so a new one is built for each resume.
		pt = new ProgressTask(this);
		pt.execute();

	}
	
	
	public void onPause() {
		super.onPause();
		GlobalState gs = (GlobalState) getApplication();
		if (gs != null) {
			GlobalState.setMainActivityActive(false);
		}
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		private Context context;
		public ProgressDialog dialog;

		public ProgressTask(Activity activity) {
			dialog = new ProgressDialog(activity);
			dialog.setCanceledOnTouchOutside(false);
			context = activity;
		}

		@Override
		protected void onPreExecute() {
			// onPreExecute already runs on the UI thread, so the posted Runnable shows the dialog
			// at once, before doInBackground starts.
			runOnUiThread(new Runnable() {
				public void run() {
					dialog.setMessage("Loading...");
					dialog.show();
				}
			});

		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Runs on the UI thread once doInBackground returns, so the moreInformation it reads
			// is the value the worker left.
			WebView webView = (WebView)findViewById(R.id.webView1);
			if(moreInformation == null){
				System.out.println("local data");
				// Reached when the device is offline with nothing cached, or when the fallback
				// read returns null. Passing a null base URL means the HTML is rendered with no
				// origin.
				webView.loadDataWithBaseURL(null, "No Information Found", "text/html", "UTF-8", null);
			} else {
				System.out.println("from db");
				webView.loadDataWithBaseURL(null, moreInformation.getInformation(), "text/html", "UTF-8", null);
			}
			if (dialog.isShowing()) {
				// Any exception from dismiss is ignored, so the screen is still shown even if
				// closing the dialog fails.
				try {
					dialog.dismiss();
				} catch (Exception e) {
				}
			}
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			try {
				// Checks connectivity first. Offline, the stored copy is used directly and no
				// network request is attempted.
				if (AppStatus.getInstance(context).isOnline(context)) {
					if (gs == null) {
						gs = (GlobalState) getApplication();
					}
					
					getInfoFromServer();
				} else {
					moreInformation = datasource.getMoreInformation();
				}

				// The result is true whenever no exception escaped, whether the data came from the
				// server or from the cache.
				return true;
			} catch (Exception e) {
				Log.e("tag", "error", e);
				return false;
			}
		}

	}

}
