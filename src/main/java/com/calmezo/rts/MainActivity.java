/*
 * Home screen of the transit app. It wires the header and footer image buttons to the other
 * screens, gets a first location fix, and starts ProgressTask on every resume. That task seeds the
 * local database from bundled comma-separated resources when the routes table is empty, creates
 * default settings and fares, and registers for GCM. When online, and at most once per calendar
 * day per GlobalState, it compares the server version id with the stored one and, if they differ,
 * replaces routes, directions and stops through parseData and insertDataFromAnalyticsServer.
 * Location reaches the rest of the app through GlobalState.currentLocation and an EventBus
 * LocationChangedEvent.
 */
package com.calmezo.rts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calmezo.rts.events.LocationChangedEvent;
import com.calmezo.rts.interfaces.Callback;
import com.calmezo.rts.model.FareData;
import com.calmezo.rts.model.Route;
import com.calmezo.rts.model.RouteDirection;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.model.Settings;
import com.calmezo.rts.model.Version;
import com.calmezo.rts.model.db.DbImpl;
import com.calmezo.rts.util.AppStatus;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.DateTimeHandler;
import com.calmezo.rts.util.PermissionUtils;
import com.calmezo.rts.util.SubmitToAnalyticsServer;
import com.calmezo.rts.util.Utility;
import com.calmezo.rts.util.parser.FareDataParser;
import com.calmezo.rts.util.parser.VersionParser;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainActivity extends LocationUpdateActivity implements LocationListener {

	static final String KEY_TITLE = "title";
    static final String KEY_SUBTITLE = "subtitle";
    static final String KEY_THUMB_URL = "thumb_url";
    /**
     * Version id read from the database during the daily check and compared with newVersionId.
     */
    private String oldVersionId = null;
    /**
     * Version id returned by VersionParser. It is set in doInBackground before
     * insertDataFromAnalyticsServer records it with createVersion, so that order of steps is
     * required.
     */
    private String newVersionId = null;
    /**
     * rList, dList and sList are filled by parseData and consumed by
     * insertDataFromAnalyticsServer. sList also serves as the success flag, because it is set to
     * null after a parse failure.
     */
    private List<Route> rList = null;
    private List<RouteDirection> dList = null;
    private List<RouteStop> sList = null;
    /**
     * A new task is created in each onResume because an AsyncTask instance can only be executed
     * once.
     */
    private ProgressTask pt;    
    
    /**
     * Set in onResume; doInBackground fetches it from getApplication itself if it is still null.
     */
    GlobalState gs;
    
    private static final String TAG = "MainActivity";
    
    /**
     * Created in onCreate. ProgressTask starts in onResume, which always follows onCreate, so the
     * task always finds it set.
     */
    private DbImpl datasource;
    private FusedLocationProviderClient fusedLocationProviderClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.main_activity);
		// Created before anything can reach startLocationRequest, which depends on it.
		fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
		init();
		datasource = new DbImpl(this);
		getSupportActionBar().hide();
	}

	@SuppressLint("MissingPermission")
	private void startLocationRequest() {
		if (PermissionUtils.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
			fusedLocationProviderClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
				@Override
				public void onSuccess(Location location) {
					if (location != null) {
						GlobalState.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
						EventBus.getDefault().post(new LocationChangedEvent(location));
					}
				}
			});
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 20.00F, this);
			}
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// The connection callback starts the same request as the resume path.
		startLocationRequest();
	}
	/**
	 * Set by the first GPS fix and not reset in this class. After that, later fixes are ignored on
	 * every resume, and only onPause removes the updates.
	 */
	private boolean locationLoaded = false;
	@Override
	public void onLocationChanged(Location location) {
		if (location != null && !locationLoaded) {
			log("GPS Location " + location.toString());
			// Only the first non-null fix updates currentLocation, and unlike the fused path it
			// posts no LocationChangedEvent. Updates are removed right away, so GPS stops after
			// one fix.
			locationLoaded = true;
			GlobalState.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				locationManager.removeUpdates(this);
			}
		}
	}
	
	private void init() {
		// Every header button below gets a transparent background and a click listener that starts
		// one screen.
		final TextView titleText = (TextView) findViewById(R.id.text1);
		Typeface tf = Typeface.createFromAsset(getAssets(), Constants.HEADER_FONT);
		titleText.setTypeface(tf, Typeface.BOLD);
		titleText.setText("Regional Transit Service");

		ImageButton buttonTitleBarRoute = (ImageButton) findViewById(R.id.ImageButtonRoute);
		buttonTitleBarRoute.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		Animation mAnimation;
		// Fades from fully opaque to transparent over 50 ms and is handed to footerButtons.
		mAnimation = new AlphaAnimation(1.0f, 0.0f);
		mAnimation.setDuration(50L);
		footerButtons(mAnimation);
		buttonTitleBarRoute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, RoutesActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarRoute.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the click listener still fires;
				// the same holds for every touch listener here.
				return false;
			}
		});
		
		ImageButton buttonTitleBarNearestStops = (ImageButton) findViewById(R.id.ImageButtonNearestStops);
		buttonTitleBarNearestStops.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buttonTitleBarNearestStops.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, NearestStopLocatorActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarNearestStops.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});		
		
		ImageButton buttonTitleBarPlanMyTrip = (ImageButton) findViewById(R.id.ImageButtonPlanMyTrip);
		buttonTitleBarPlanMyTrip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buttonTitleBarPlanMyTrip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, PlanYourTripActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarPlanMyTrip.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ImageButton buttonTitleBarServiceAlerts = (ImageButton) findViewById(R.id.ImageButtonServiceAlerts);
		buttonTitleBarServiceAlerts.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buttonTitleBarServiceAlerts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, ServiceAlertsActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarServiceAlerts.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		ImageButton buttonTitleBarInformation = (ImageButton) findViewById(R.id.ImageButtonInformation);
		buttonTitleBarInformation.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buttonTitleBarInformation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, MoreInformationActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarInformation.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		
		ImageButton buttonTitleBarFavorites = (ImageButton) findViewById(R.id.ImageButtonFavorites);
		buttonTitleBarFavorites.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		buttonTitleBarFavorites.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, FavoritesActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		buttonTitleBarFavorites.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});		

		
	}
	
	/**
	 * Footer images footerBGImage0 to 4 start routes, trip planning, home, nearest stops and
	 * service alerts; three of these match header targets.
	 */
	private void footerButtons(Animation mAnimation) {
		ImageButton fbuttonTitleBarRoute = (ImageButton) findViewById(R.id.footerBGImage0);
		fbuttonTitleBarRoute.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mAnimation.setDuration(50L);
		fbuttonTitleBarRoute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, RoutesActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		fbuttonTitleBarRoute.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ImageButton fbuttonTitleBarPlanMyTrip = (ImageButton) findViewById(R.id.footerBGImage1);
		fbuttonTitleBarPlanMyTrip.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fbuttonTitleBarPlanMyTrip.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, PlanYourTripActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		fbuttonTitleBarPlanMyTrip.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		ImageButton fbuttonTitleBarHome = (ImageButton) findViewById(R.id.footerBGImage2);
		fbuttonTitleBarHome.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fbuttonTitleBarHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Home starts MainActivity again with a plain intent, so the new instance reruns
				// onResume and ProgressTask.
				Intent intent = new Intent(MainActivity.this, MainActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		fbuttonTitleBarHome.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		
		ImageButton fbuttonTitleBarNearestStops = (ImageButton) findViewById(R.id.footerBGImage3);
		fbuttonTitleBarNearestStops.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fbuttonTitleBarNearestStops.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, NearestStopLocatorActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		fbuttonTitleBarNearestStops.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		ImageButton fbuttonTitleBarServiceAlerts = (ImageButton) findViewById(R.id.footerBGImage4);
		fbuttonTitleBarServiceAlerts.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		fbuttonTitleBarServiceAlerts.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(MainActivity.this, ServiceAlertsActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

		fbuttonTitleBarServiceAlerts.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});		

		
	}
	
	// Initializing local database
	private void dbinit() {
		// Seeding happens only when getAllRoutes returns a non-null empty list; a null result
		// skips it. Routes, directions and stops load in that order. Version "1" is then recorded
		// so the first daily check has a stored id to compare against.
		List<Route> routesList = datasource.getAllRoutes();
		if (routesList != null) {
			if (routesList.size() <= 0) {
				loadRoutesFromFile();
				loadDirsFromFile();
				loadStopsFromFile();
				createVersion("1");
			}
		}
	}
	
	// Read routes data from file and add into DB
	public void loadRoutesFromFile() {
		// Each line of the routes resource is split on commas into id, number and name; for
		// example "A,1,Main" gives rt A, rtnum 1 and rtnm Main. The batch insert runs only after
		// the whole file is read. Any exception, including a line with fewer than three fields, is
		// caught, and nothing from this file is inserted.
		InputStream is;
		try {
			is = getResources().openRawResource(R.raw.routes); // getting
																// routes data
																// from raw
																// folder
			if (is != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(is);
				BufferedReader buffreader = new BufferedReader(
						inputStreamReader);
				String line = "";
				// Local list, separate from the field of the same name that parseData fills.
				List<Route> rList = new ArrayList<Route>();
				while ((line = buffreader.readLine()) != null) {
					String[] txtValues;
					txtValues = line.split(",");
					Route r = new Route();
					r.setRt(txtValues[0]);
					r.setRtnum(txtValues[1]);
					r.setRtnm(txtValues[2]);
					rList.add(r);
				}
				// Add all data to the database
				datasource.createRouteBatch(rList);
				is.close();
			}
		} catch (Exception e) {
		}
	}

	// Read routes direction from file and add into DB
	private void loadDirsFromFile() {
		// Column 0 holds the route id and column 1 the direction. Each line becomes one
		// RouteDirection, and all of them are inserted in one batch after reading.
		InputStream ins;
		try {
			ins = getResources().openRawResource(R.raw.routedir);
			if (ins != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(ins);
				BufferedReader buffreader1 = new BufferedReader(
						inputStreamReader);
				String line = "";
				List<RouteDirection> dirList = new ArrayList<RouteDirection>();
				while ((line = buffreader1.readLine()) != null) {
					String[] dirValues;
					dirValues = line.split(",");
					RouteDirection rd = new RouteDirection();
					rd.setRt(dirValues[0]);
					rd.setDir(dirValues[1]);
					dirList.add(rd);
				}
				datasource.createRouteDirectionBatch(dirList);
				ins.close();
			}
		} catch (Exception e) {
		}
	}

	// Read routes stops data from file and add into DB
	private void loadStopsFromFile() {
		InputStream ist;
		try {
			ist = getResources().openRawResource(R.raw.routestops);
			// Columns 1 to 4 hold the stop id, name, latitude and longitude, and columns 6 and 7
			// the route and direction; columns 0 and 5 are never read. A line with fewer than
			// eight fields throws, which skips the insert for the whole file.
			List<RouteStop> sList = new ArrayList<RouteStop>();
			if (ist != null) {
				InputStreamReader inputStreamReader = new InputStreamReader(ist);
				BufferedReader buffreader2 = new BufferedReader(
						inputStreamReader);
				String line = "";
				while ((line = buffreader2.readLine()) != null) {
					String[] stopValues;
					stopValues = line.split(",");
					RouteStop rs = new RouteStop();
					rs.setStpid(stopValues[1]);
					rs.setStpnm(stopValues[2]);
					rs.setLat(stopValues[3]);
					rs.setLon(stopValues[4]);
					rs.setRt(stopValues[6]);
					rs.setDir(stopValues[7]);
					sList.add(rs);
				}
				ist.close();
				datasource.createRouteStopBatch(sList);
			}
		} catch (Exception e) {
		}
	}
	
	// Retrieving routes and stops data from online server; null on failure
	private String getDataFromServer(String url) {
		return Utility.getDataFromServer(url);
	}
	
	// Parsing and storing the server data into lists
	public void parseData() {
		StringBuffer sBuffer = new StringBuffer();
		// The request URL is the configured server base followed by a fixed query.
		sBuffer.append(Constants.serverUrl());
		sBuffer.append("/clientRequest?process=10");
		
		// Making request to server 
		String response = getDataFromServer(sBuffer.toString());
		
		try {
			// A null response makes split throw, and the catch below turns that into sList = null.
			// The response holds stops, then "#####", then routes, and each section is split into
			// CRLF-terminated lines.
			String[] SeperateBySplit = response.split("#####");
			String stops = SeperateBySplit[0];
			String routes = SeperateBySplit[1];
			String[] stopsList = stops.split("\r\n");
			String[] routesList = routes.split("\r\n");
			sList = new ArrayList<RouteStop>();
			dList = new ArrayList<RouteDirection>();
			rList = new ArrayList<Route>();
			// Looping through all stops & storing into list
			for (int i = 0; i < stopsList.length; i++) {
				String[] stopValues = stopsList[i].split(",");
				RouteStop rs = new RouteStop();
				rs.setStpid(stopValues[1]);
				rs.setStpnm(stopValues[2]);
				rs.setLat(stopValues[3]);
				rs.setLon(stopValues[4]);
				rs.setRt(stopValues[6]);
				rs.setDir(stopValues[7]);
				sList.add(rs);
			}
			// Looping through all routes & storing into list
			for (int i = 1; i < routesList.length; i++) {
				String[] routeValues = routesList[i].split(",");
				Route r = new Route();
				r.setRt(routeValues[0]);
				r.setRtnum(routeValues[1]);
				r.setRtnm(routeValues[2]);
				for (int j = 3; j < routeValues.length; j++) {
					RouteDirection rd = new RouteDirection();
					rd.setRt(r.getRt());
					rd.setDir(routeValues[j]);
					dList.add(rd);
				}
				rList.add(r);										
			}
		} catch (Exception e) {
			// Only sList is cleared here; rList and dList may be partly filled, so callers check
			// sList alone.
			sList = null;
		}
	}
	
	// Passing data from server to db
	private void insertDataFromAnalyticsServer() {
		parseData();	
		// Checking condition with list data 
		if(sList != null && sList.size() > 0 ){
			// Delete the old data from table
			datasource.deleteRouteData();
			datasource.deleteRouteDirection();
			datasource.deleteRouteStopData();
			
			// Insert the new data from parse list
			datasource.createRouteBatch(rList);
			datasource.createRouteDirectionBatch(dList);
			datasource.createRouteStopBatch(sList);
			// Records the server id last, after all three tables are refilled.
			createVersion(newVersionId);
		}
	}
	
	// Creating version initially and updating when change occur in new version
	private void createVersion(String versionId) {
		Version v = new Version();
		v.setVersionId(versionId);
		datasource.createVersion(v);
	}
	
	// create default setting if required
	private void createDefaultsSettings() {
		Settings settings = datasource.getSettings();
		// A stored row with a null id counts as missing.
		if (settings == null || settings.getId() == null) {
			datasource.createSettings();
		}
	}
	
	// Create default faredata if required
	private void createDefaultFareData() {
		FareData fare = datasource.getFareData();
		// Defaults apply when no fare row exists or its fare is null or empty. An existing object
		// is reused, so its other fields are overwritten. Values are stored as strings, so 1.0
		// becomes "1.0" and .55 becomes "0.55".
		if (fare == null || fare.getFare() == null || fare.getFare().length() <= 0) {
			if (fare == null) {
				fare = new FareData();
			}
			fare.setFare(String.valueOf(1.0));
			fare.setMpgAvg(String.valueOf(25.4));
			fare.setFuelAvg(String.valueOf(3.68));
			fare.setReimbursement(String.valueOf(.55));
			datasource.createFareData(fare);
		}
	}
	
	// Creating fares initially and updating when occur change in new version
	private void createFareData(FareData fare) {
		datasource.createFareData(fare);
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Because the task runs on every resume, seeding checks, defaults and GCM registration
	    // repeat each time the screen returns. The download is still limited by the date check
	    // inside the task.
	    pt = new ProgressTask(MainActivity.this);
		pt.execute();
	    gs = (GlobalState) getApplication();
	    gs.setMainActivityActive(true);
		// call() starts the location request; Success is ignored.
		enableLocation(new Callback() {
			@Override
			public void call() {
				startLocationRequest();
			}
			@Override
			public void Success(Object obj) {}
		});
	    gs.setMainActivityActive(true);
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    // Clearing the flag marks this screen inactive in GlobalState, and the next line stops GPS
	    // updates for this listener.
	    GlobalState gs = (GlobalState)getApplication();
	    gs.setMainActivityActive(false);
	    ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Empty means not registered. Filled by registerClient and read by sendRegistrationToServer.
	 */
	private String regId = "";
	
	// Sending Registration to server
	private void sendRegistrationToServer() {
		SubmitToAnalyticsServer ss = new SubmitToAnalyticsServer();
		ss.submitRegistrationId(regId);
	}
	
	public void registerClient(){
		try{
			// These checks throw when the device or manifest cannot use GCM; the catch prints the
			// trace and leaves regId unchanged.
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			regId = GCMRegistrar.getRegistrationId(this);			
			// An id that is already stored is sent to the server again on every run. A new
			// registration is sent only if an id can be read right after register.
			if (regId.equals("")) {
				GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
				regId = GCMRegistrar.getRegistrationId(this);
				if (!regId.equals("")) {
					sendRegistrationToServer();
				}
			}
			else {
				sendRegistrationToServer();
				Log.d(TAG, "Already registered");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, regId != null && regId.length() > 0 ? "Registration id present" : "Registration id empty");
	}
	
	/**
	 * Runs the startup work off the UI thread behind a progress dialog that outside touches cannot
	 * cancel, and keeps the activity as the context for the online check.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		
		private Context context;
		public ProgressDialog dialog;
		
			public ProgressTask(Activity activity) {
				dialog = new ProgressDialog(activity);
				dialog.setCanceledOnTouchOutside(false);
			    context = activity;
		    }
	
			protected void onPreExecute() {
				// onPreExecute already runs on the UI thread, so runOnUiThread executes the
				// Runnable immediately.
				runOnUiThread(new Runnable() {				
					@Override
					public void run() {
			       ProgressTask.this.dialog.setMessage("Loading...");
			       ProgressTask.this.dialog.show();
					}
				});
			}
	
			protected void onPostExecute(final Boolean success) {	
				//Dismiss the dialog only, if it was previously created
			    if (dialog.isShowing()) {
			    	// Any exception thrown by dismiss is ignored.
			    	try {
			    		dialog.dismiss();
			    	} catch (Exception e) {
			    	}
			    }
			}
	
			protected Boolean doInBackground(final String... args) {
				
				// This code should return a true for success and a false for failure
				boolean connectionUp = true;
				try {
					// Seeding runs first so the version row exists before the daily check reads
					// it. Defaults and GCM registration follow, all before the online-only part.
					dbinit();
					createDefaultsSettings();
					createDefaultFareData();
					registerClient();

					if (AppStatus.getInstance(context).isOnline(context)) {
						if (gs == null) {
							gs = (GlobalState) getApplication();
					    }
						// Today is compared as a MM/dd/yyyy string. The stored date is set before
						// the download starts, so the check runs once per day even if the download
						// then fails.
						String dateToday = DateTimeHandler.getStringFromDate(new Date(), "MM/dd/yyyy");
								
						if (gs.getVersionCheckDate() == null || !gs.getVersionCheckDate().equals(dateToday)) {
							gs.setVersionCheckDate(dateToday);
							VersionParser versionParser = new VersionParser();
							newVersionId = versionParser.parseVersion();
							Version version = datasource.getVersion();
							oldVersionId = version.getVersionId();
							System.out.println("versionId ::::::: "
									+ oldVersionId);
							System.out.println("newVersionId ::::::: "
									+ newVersionId);

							// A null stored id, or any difference from the server id, triggers the
							// full reload.
							if (oldVersionId == null || !oldVersionId.equals(newVersionId)) {				
								insertDataFromAnalyticsServer();
							}
							
							FareData currentFareData = datasource.getFareData();
							FareData fd = new FareData();
							FareDataParser fareParser = new FareDataParser();
							String fareString = fareParser.parseFares();
							String mpgString = fareParser.parseMpgAvg();
							String fuelString = fareParser.parseFuelAvg();
							String reimbursementString = fareParser.parseReimbursement();
							System.out.println(fareString + " : " + mpgString
									+ " : " + fuelString + " : " + reimbursementString);
							// Fare, mpg and fuel must pass Utility.validate. Reimbursement is not
							// validated and may be stored as null.
							if (Utility.validate(fareString) && Utility.validate(mpgString) && Utility.validate(fuelString)) {
								// A write happens when no row exists or any of the four values
								// differs; a null reimbursement always counts as different.
								boolean differedFare = true;
								if (currentFareData != null) {
									if (fareString.equals(currentFareData.getFare()) && mpgString.equals(currentFareData.getMpgAvg()) &&
											fuelString.equals(currentFareData.getFuelAvg()) && reimbursementString != null
											&& reimbursementString.equals(currentFareData.getReimbursement())) {
										differedFare = false;
									}
								}
								if (differedFare) {
									fd.setFare(fareString);
									fd.setMpgAvg(mpgString);
									fd.setFuelAvg(fuelString);
									fd.setReimbursement(reimbursementString);
									createFareData(fd);
									System.out.println(fareString + " : " + mpgString + " : " + fuelString);
								}
							}
						}
					}
					
				} catch (Exception e1) {
					Log.e("tag", "error", e1);
					// Any exception in the steps above ends the work early, and the task returns
					// false.
					connectionUp = false;
				}
	
				// What ever you do here will be done between the execute() and onPostExecute.
				// this is where you communicate with your server
				return connectionUp;
			}
	}
}
