/*
 * Shows a Google map centred on one bus stop, with the chosen route's path, live bus markers that
 * refresh on a timer, and walking directions to the stop on request. onCreate reads the stop,
 * route, direction and predictions from the intent and asks for the map; onMapReady then draws the
 * stop, sets the listeners and starts ProgressTask, which loads the route pattern and indexes the
 * predictions by vehicle id before drawing route lines and starting the timer. Each timer tick
 * runs MapTask, which fetches fresh predictions and vehicle locations off the UI thread and then
 * replaces the bus markers. Tapping the stop's info window runs ProgressTaskStopDirection, whose
 * result arrives through onDirectionsAvailable or onDirectionsNotAvailable and fills the
 * directions list. The progress dialog, the marker map and the stop position are shared by these
 * tasks and callbacks, and onPause and onResume stop and restart the timer.
 */
package com.calmezo.rts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calmezo.rts.adapter.DirectionsAdapter;
import com.calmezo.rts.model.Pattern;
import com.calmezo.rts.model.Prediction;
import com.calmezo.rts.model.RouteInfo;
import com.calmezo.rts.model.RouteStop;
import com.calmezo.rts.model.VehicleLocation;
import com.calmezo.rts.model.Version;
import com.calmezo.rts.model.db.DbImpl;
import com.calmezo.rts.util.Constants;
import com.calmezo.rts.util.DateTimeHandler;
import com.calmezo.rts.util.PatternParser;
import com.calmezo.rts.util.SubmitToAnalyticsServer;
import com.calmezo.rts.util.Utility;
import com.calmezo.rts.util.google.DirectionsAPI;
import com.calmezo.rts.util.local.LegAbstract;
import com.calmezo.rts.util.local.ParserAbstract;
import com.calmezo.rts.util.local.RouteAbstract;
import com.calmezo.rts.util.local.StepAbstract;
import com.calmezo.rts.util.parser.PredictionParser;
import com.calmezo.rts.util.parser.VehicleLocationParser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the map's marker, info window and drag listener and as the directions listener, so map
 * events and DirectionsAPI results all arrive on this activity. Deprecation warnings are
 * suppressed for the older view and resource calls it makes.
 */
@SuppressWarnings("deprecation")
public class RouteMapActivity extends Activity implements GoogleMap.OnMarkerClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerDragListener, ParserAbstract.IDirectionsListener, OnMapReadyCallback {
	
	/**
	 * Local database used to look up the stop by id and to read the app version id sent with
	 * analytics.
	 */
	private DbImpl datasource;
	/**
	 * Progress dialog shared by ProgressTask and ProgressTaskStopDirection; each task's
	 * constructor replaces it, and the directions callbacks dismiss whichever one is current.
	 */
	private ProgressDialog dialog;
	private GoogleMap mMap;
	private Marker mPerth;
	private TextView mTopText;
	private RouteStop routeStop;
	Timer myTimer;
	List<List<Pattern>> patternsList;
	private List<Prediction> predictions;

	/**
	 * Predictions keyed by vehicle id string, filled by ProgressTask and read by addMarkersToMap.
	 * It stays null until ProgressTask gets that far, which onResume uses to decide whether the
	 * timer may start.
	 */
	private Map<String, Prediction> predictionsMap;
	/**
	 * Bus markers currently on the map, keyed by numeric vehicle id, so each refresh can remove
	 * the previous set before adding new ones.
	 */
	private HashMap<Integer, Marker> visibleMarkers = new HashMap<Integer, Marker>();
	private static LatLng defaultLatLon = new LatLng(Constants.DefaultLat, Constants.DefaultLon);

	/**
	 * Stop position, static and shared by the camera moves, the layout listener and the bounce
	 * animation; set in setUpMap and again by ProgressTask.
	 */
	private static  LatLng stopLatLon = null;
   	ProgressTaskStopDirection ptsd;
	final Handler myHandler = new Handler();

	private ListView listView;
	int i=0;
	List<RouteAbstract> generateRouteList=null;
	/**
	 * Routes shown in the directions list, keyed by position; onDirectionsAvailable only stores
	 * key 0, which populateListView reads.
	 */
	private Map<Integer,RouteAbstract> routeMap = new HashMap<Integer,RouteAbstract>();
	private List<RouteInfo> routeInfoList = new ArrayList<RouteInfo>();
	
	/**
	 * Comma-separated vehicle ids used for the location request, rebuilt by getPredictions on each
	 * refresh.
	 */
	private String vIds = "";
	/**
	 * Route id from the intent; the value "no" means no route was chosen, which shows the title
	 * "Map" and skips pattern loading, route lines and analytics.
	 */
	private String selectedRt = "";
	private String selectedDir = "";
	private String stopId = "";
	private List<VehicleLocation> locationList = new ArrayList<VehicleLocation>();
	/**
	 * Set to "yes" by the caller to keep only predictions for selectedRt.
	 */
	private String filterStops = "";
	
	
	/**
	 * Reads the intent extras, starts loading the map asynchronously and prepares the title and
	 * the hidden directions panels; drawing on the map waits for onMapReady.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.marker_demo);
		datasource = new DbImpl(this);

		Bundle extras = getIntent().getExtras(); 
	    if(extras !=null){
	    	vIds = extras.getString("vIds");
	    	selectedRt = extras.getString("selectedRt");
		    selectedDir = extras.getString("selectedDir");
    	    System.out.println("selectedRt ----------------- "+selectedRt);
    	    stopId  = extras.getString("selectedStop");
    	    // The prediction list passed in is what ProgressTask later indexes into
    	    // predictionsMap.
    	    predictions = extras.getParcelableArrayList("predictionList");
    	    filterStops = extras.getString("filterStopsByRoute");
        }

		if (mMap == null) {
		    MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
		    mapFragment.getMapAsync(this);
		    // routeStop is loaded here so setUpMap can place the stop marker and camera; setUpMap
		    // reads it without a null check, so a stop id must be passed.
		    if (stopId != null && stopId.length() > 0) {
			      routeStop = datasource.getRouteStopById(stopId);
		    }
		}
		
	    TextView titleText = (TextView)findViewById(R.id.text2);
		Typeface tf=Typeface.createFromAsset(getAssets(),Constants.HEADER_FONT);
		titleText.setTypeface(tf, Typeface.BOLD);

	    String dirAbbrev = "";
	    // Uses the first letter of the direction, e.g. "Northbound" gives " (N) "; a direction
	    // that is present must not be empty.
	    if (selectedDir != null) {
	    	dirAbbrev = " (" +  selectedDir.substring(0, 1) + ") ";
	    }
	    
	    if (!selectedRt.equals("no")) {
		    titleText.setText("Route - "+selectedRt + dirAbbrev);
	    } else {
	    	titleText.setText("Map");
	    }

	    titleText.setGravity(Gravity.CENTER);
	    
	    
	    
		listView = (ListView) findViewById(R.id.dirlistForStop);
		
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mTitleView = mInflater.inflate(R.layout.title_list_row, null);
		// Adds a fixed title row above the direction steps that an adapter supplies later.
		listView.addHeaderView(mTitleView);	 
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.black)));
       listView.setDividerHeight(1);

		// The directions area stays hidden until onDirectionsAvailable makes it visible.
		LinearLayout dirView = (LinearLayout) findViewById(R.id.dirViewForStop);
		dirView.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		
		
		
		LinearLayout ll = (LinearLayout) findViewById(R.id.fbViewChildLayoutForStop);
		ll.setVisibility(View.GONE);
		
		ImageButton backButton = (ImageButton) findViewById(R.id.backbuttonForStop);
		backButton.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		backButton.setImageResource(R.drawable.ic_left_arrow);
		// The back arrow only hides the directions panel; it does not leave the activity.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LinearLayout ll = (LinearLayout) findViewById(R.id.fbViewChildLayoutForStop);
				ll.setVisibility(View.GONE);
			}
		});
		
	}
	

	/**
	 * Called once the MapFragment has its map; every use of mMap waits for this point, which is
	 * why setUpMap runs here and not in onCreate.
	 */
	@Override
	public void onMapReady(GoogleMap map) {
	    mMap = map;
		setUpMap();
	}
	
	/**
	 * Makes the three child layouts transparent so the main layout's body background shows through
	 * them.
	 */
	private void prepareLayoutForBackgroundImage () {
		LinearLayout rdChildLayout1 = (LinearLayout) findViewById (R.id.rdChildLayout1); 
		rdChildLayout1.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout rdChildLayout2 = (LinearLayout) findViewById (R.id.rdChildLayout2); 
		rdChildLayout2.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LinearLayout rdChildLayout3 = (LinearLayout) findViewById (R.id.rdChildLayout3); 
		rdChildLayout3.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
		LinearLayout rdMainLayout = (LinearLayout) findViewById (R.id.rsMainLayout); 
		rdMainLayout.setBackgroundResource(R.drawable.body_bg);	
	}	
	

	
	/**
	 * Locks portrait orientation and, through reflection on the platform's internal id class,
	 * removes the title container's padding; any failure, such as that id not existing, is only
	 * printed.
	 */
	private void initializeCustomTitleBar () {
		// Lock the screen to portrait orientation
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// set padding for the title bar
		try{
			Class<?> c = Class.forName("com.android.internal.R$id");
			Field fields = c.getField("title_container");            
			int id = (Integer)fields.get(null);
			((ViewGroup)getWindow().findViewById(id)).setPadding(0,0,0,0);
		   } catch (Exception e) {
			   e.printStackTrace();
		   }
		
	}


	
	/**
	 * Only sets the slide transition when a launched activity returns; the request and result
	 * codes are not read.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)  {
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	/**
	 * Starts the live bus refresh: a MapTask runs at once (delay 0) and then every
	 * Constants.MAP_REFRESH_TIME milliseconds. The null check keeps a second timer from being made
	 * while one runs.
	 */
	private void setupTimer () { 
		
		if (myTimer == null) {
			myTimer = new Timer();
			myTimer.schedule(new TimerTask() {          

	           @Override
	           public void run() {
	               // A new MapTask is built each tick because an AsyncTask instance can be
	               // executed only once.
	               new MapTask (RouteMapActivity.this).execute();
	           }

	        }, 0, Constants.MAP_REFRESH_TIME);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the refresh that onPause stopped, once ProgressTask has filled predictionsMap.
		if (predictionsMap != null) setupTimer();
	}
	
	
	/**
	 * Stops refreshing while the activity is not in front. Setting myTimer to null lets setupTimer
	 * build a new timer on resume, since a cancelled Timer cannot schedule more tasks.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		GlobalState gs = (GlobalState)getApplication();
		// Marks the main activity as inactive in the app-wide state.
		if (gs != null) GlobalState.setMainActivityActive(false);

		if (myTimer != null) myTimer.cancel(); 
		myTimer = null;
		
		System.out.println ("On pause in routemapactivity");
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	
	}


	  /**
	   * Hides zoom controls and the toolbar, draws the stop, centres on it at zoom 13, installs
	   * the listeners, and only then starts ProgressTask to load route and prediction data.
	   */
	  private void setUpMap() {
	    mMap.getUiSettings().setZoomControlsEnabled(false); 
	    mMap.getUiSettings().setMapToolbarEnabled(false);
	    
	    addStopMarkerToMap();

	    
	    // Coordinates come from the stop's stored lat and lon strings, so these must parse as
	    // doubles.
	    stopLatLon = new LatLng(Double.valueOf(routeStop.getLat()), Double.valueOf(routeStop.getLon()));
	    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom (stopLatLon, 13));



	    
	  	// Set the info window adapter and the marker click listeners.
	  	mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
	    mMap.setOnMarkerClickListener(this);
	    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Only the stop marker's window, titled "Bus Stop", starts walking directions;
				// tapping a bus marker's window does nothing. This title must match the one set in
				// addStopMarkerToMap.
				if (marker.getTitle().equals("Bus Stop")) {
					System.out.println("inside marker...................");
				    // Each tap builds a new task, which also replaces the shared progress dialog.
				    ProgressTaskStopDirection ptsd =  new ProgressTaskStopDirection(RouteMapActivity.this); 
				    ptsd.execute();
				}
				
			}
		});
	    	
	    mMap.setOnMarkerDragListener(this);
	    
	    if (getFragmentManager().findFragmentById(R.id.map) != null) {
	        // Called when the view tree transitions from not drawn to drawn
		    
		     final View mapView = getFragmentManager().findFragmentById(R.id.map).getView();
		    if (mapView.getViewTreeObserver().isAlive() ) {
		    // The first moveCamera can run before the map view is measured, so the camera is moved
		    // to the stop again once layout completes; the listener removes itself so this happens
		    // once.
		    mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener () {
		        @SuppressLint("NewApi")
		        // We check which build version we are using.
		        @Override
		        public void onGlobalLayout() {

		            LatLngBounds bounds = new LatLngBounds.Builder()
		                    .include(stopLatLon)
		                    .build();
		            // Below API 16 only the older removeGlobalOnLayoutListener name exists.
		            if (Build.VERSION.SDK_INT < 16) {
		                mapView.getViewTreeObserver()
		                        .removeGlobalOnLayoutListener(this);
		            } else {
		                mapView.getViewTreeObserver()
		                        .removeOnGlobalLayoutListener(this);
		            }
		            
		            
		            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom (stopLatLon, 13));
		        }
		    });
		    }
	    }
	    

	    // ProgressTask's onPostExecute draws the route lines and starts the timer, so those wait
	    // until its loading finishes.
	    new ProgressTask (this).execute();
	    
	  }
		
		/**
		 * Runs on MapTask's background thread: fetches predictions for the stop, optionally keeps
		 * only those for selectedRt, and rebuilds vIds from their vehicle ids.
		 */
		private void getPredictions() {

			PredictionParser parser = new PredictionParser ();
			predictions = parser.parsePredictions(stopId);
			System.out.println("predictions size 1 " +  predictions.size()); 
			
			System.out.println("FILTER STOPS " + filterStops);
			// A prediction is kept only when its route id string equals selectedRt exactly, e.g.
			// route "12" against selectedRt "12".
			if (filterStops.equals("yes")) {
				System.out.println("Filtering Stops");
				List<Prediction> filteredPredictions = new ArrayList<Prediction>();
				for (Prediction p: predictions) {
					if (p.getRouteId().toString().equals(selectedRt)) {
						System.out.println("Found One");
						filteredPredictions.add(p);
					}
				}
				predictions = filteredPredictions;
			}
			
			// Ids are joined with a trailing comma, e.g. vehicles 401 and 402 give "401,402,";
			// with no predictions vIds becomes empty.
			StringBuilder sb = new StringBuilder ();
			for (Prediction p: predictions) {
				sb.append(p.getVehicleId()).append(",");
			}
			vIds = sb.toString();
		}

	    
		/**
		 * Replaces locationList with the current positions of the vehicles listed in vIds; runs on
		 * MapTask's background thread after getPredictions.
		 */
		private void getVehicleLocations() {

		    VehicleLocationParser vParser = new VehicleLocationParser (); 
		    locationList = vParser.parseLocations(vIds);
		}
	  

	  /**
	   * Draws only the first pattern list; each Pattern is one segment from its from point to its
	   * to point, drawn as its own two-point polyline. Nothing is drawn when patterns were not
	   * loaded, and the parameter is not read.
	   */
	  private void addRouteLines(String selectedRt) {
		  
		  if (patternsList != null) {
			  System.out.println ("patternsList.size(): " + patternsList.size());
			  List<Pattern> pList = patternsList.get(0);	


			  // Populate the array of Polylines that form the route.

			  System.out.println("pList.size() : " + pList.size());
			  for (int j=0; j<pList.size(); j++) {
				  // Zero-length array used only to give toArray its element type; toArray returns
				  // a new array of size 2.
				  LatLng[] llArray = new LatLng[0];
				  Pattern pattern = pList.get(j);
				  List<LatLng> llList = new ArrayList<LatLng>();
				  LatLng ll = new LatLng(Double.valueOf(pattern.getFromLat()), Double.valueOf(pattern.getFromLon()));
				  llList.add(ll);
				  LatLng ll1 = new LatLng(Double.valueOf(pattern.getToLat()), Double.valueOf(pattern.getToLon()));
				  llList.add(ll1);
				  
				  // Each segment is purple and 5 pixels wide; geodesic lines follow the earth's
				  // curve, which for short segments looks like a straight line.
				  mMap.addPolyline(new PolylineOptions()
				  				     .add(llList.toArray(llArray))
				  				     .width(5)
				  				     .color(getResources().getColor(R.color.purple))
				  				     .geodesic(true));		  
			  }
		  }
		
	  }
	  
	  /**
	   * Adds a marker for each located bus with a matching, readable prediction, titled with time
	   * to arrival and subtitled with route and direction. Must run on the UI thread; MapTask
	   * removes the previous markers first.
	   */
	  private void addMarkersToMap () {
		  
		  Date nowDateTime = new Date ();
		  
		  StringBuilder estStr = new StringBuilder ();
		  StringBuilder dirStr = new StringBuilder ();
		  System.out.println("locationList.size() ::::: " + locationList.size());
		  for (VehicleLocation vehicleLocation: locationList) {
			  estStr = new StringBuilder ();
			  dirStr = new StringBuilder ();

			  // Lookup uses the vehicle id string, matching the keys ProgressTask built from each
			  // prediction's vehicle id.
			  Prediction pFromMap = predictionsMap.get(vehicleLocation.getVehicleId());
			  // A vehicle gets a marker only if a prediction with a readable ETA matches its id.
			  if (pFromMap != null && pFromMap.getEta() != null && pFromMap.getEta().length() > 0) {
		    	  // The ETA is parsed as month/day/year with a 12-hour clock and AM/PM; when the
		    	  // parser returns null the vehicle is skipped.
		    	  Date estArrivalTime = DateTimeHandler.getDateTimeFromString (pFromMap.getEta(), 
		    		  "MM/dd/yyyy hh:mm:ss a");
		    	  if (estArrivalTime == null) continue;
 
			  
		    	  
		    	  // Seconds until arrival, truncated: an ETA 150 s away gives secs 150 and secs/60
		    	  // = 2, so "[Est Arrival 2 mins]"; 45 s gives "< 1 min"; a past ETA gives
		    	  // "[Departed]".
		    	  Long secs = (estArrivalTime.getTime() - nowDateTime.getTime())/1000; 
		    	  if (secs <0) {
		    		  estStr.append("[Departed]");
		    	  } else if (secs /60 >=1) {
		    		  estStr.append("[Est Arrival ").append(secs/60).append (" mins]");
		    	  } else {
		    		  estStr.append("[Est Arrival < 1 min]");
		    	  }
		    	  
		    	  
			    // The direction is shortened to its first letter in parentheses, e.g. "Southbound"
			    // becomes "(S)"; a null or empty direction leaves it blank.
			    if (pFromMap != null && pFromMap.getRouteDir() != null && pFromMap.getRouteDir().length() > 0) {
			    	dirStr.append("(").append( pFromMap.getRouteDir().substring(0, 1)).append(")");
			    }
			 
			    Marker m = mMap.addMarker(new MarkerOptions()
			                  .position(new LatLng(Double.valueOf(vehicleLocation.currentLat), Double.valueOf(vehicleLocation.currentLon)))
			                  .title("Bus "+ estStr.toString())
			                  .snippet("Route "+vehicleLocation.getRouteNum()+ " " + dirStr.toString()) 
			                  .icon(BitmapDescriptorFactory.fromResource(R.drawable.buspin)));
			    // Vehicle ids must parse as int here; keeping the marker under its id lets the
			    // next refresh find and remove it, and a second marker with the same id replaces
			    // the first entry.
			    visibleMarkers.put(Integer.parseInt(vehicleLocation.getVehicleId()), m);
		      }    
		  }
	  }
	  

	  /**
	   * Places the stop marker whose title "Bus Stop" the info window listener checks; nothing is
	   * drawn when no stop was loaded.
	   */
	  private void addStopMarkerToMap () {
		  if (routeStop != null) {
			  	mMap.addMarker(new MarkerOptions()
               .position(new LatLng(Double.valueOf(routeStop.lat), Double.valueOf(routeStop.lon)))
               .title("Bus Stop")
               .snippet(routeStop.getStpnm())); 
		  }
	  }

	  /**
	   * Shows a toast and returns false while the map is not ready, so the button handlers can
	   * return early.
	   */
	  private boolean checkReady() {
	    if (mMap == null) {
	      Toast.makeText(this, R.string.map_not_ready, Toast.LENGTH_SHORT).show();
	      return false;
	    }
	    
	    return true;
	  }

	  /** Called when the Clear button is clicked. */
	  public void onClearMap(View view) {
	    if (!checkReady()) {
	      return;
	    }
	    // Removes every marker and polyline, including the stop marker and route lines.
	    mMap.clear();
	  
	    
	  }

	  /** Called when the Reset button is clicked. */
	  public void onResetMap(View view) {
	    if (!checkReady()) {
	      return;
	    }
	    // Clear the map because we don't want duplicates of the markers.
	    mMap.clear();
	    // Only bus markers are drawn again; the stop marker and route lines are not added back.
	    addMarkersToMap();
	  }

	  
	/** Customizes the info window and its contents. */
	  class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	    // Both views contain TextViews with ids "title" and "snippet".
	    private final View mWindow = getLayoutInflater().inflate(R.layout.custom_info_window,null);
	    /**
	     * Both views are inflated once and reused, so each call overwrites the text shown for the
	     * previous marker.
	     */
	    private final View mContents = getLayoutInflater().inflate(R.layout.custom_info_contents,null);

	    private final RadioGroup mOptions = null;
	    
	    /**
	     * Returning a non-null view makes the map use this whole custom window, so getInfoContents
	     * is not asked for contents inside the default frame.
	     */
	    @Override
	    public View getInfoWindow(Marker marker) {
	      render(marker, mWindow);
	      return mWindow;
	    }
	    
	    @Override
	    public View getInfoContents(Marker marker) {
	      render(marker, mContents);
	      return mContents;
	    }

	    /**
	     * Copies the marker's title in white and its snippet unchanged into the view's title and
	     * snippet TextViews, blanking either when the marker has none.
	     */
	    private void render(Marker marker, View view) {
	      String title = marker.getTitle();
	      TextView titleUi = ((TextView) view.findViewById(R.id.title));
	      if (title != null) {
	        // Spannable string allows us to edit the formatting of the text.
	        SpannableString titleText = new SpannableString(title);
	        titleText.setSpan(new ForegroundColorSpan(Color.WHITE), 0, titleText.length(), 0);
	        titleUi.setText(titleText);
	      } else {
	        titleUi.setText("");
	      }

	      String snippet = marker.getSnippet();
	      TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
	      if (snippet != null) {
	        SpannableString snippetText = new SpannableString(snippet);
	        snippetUi.setText(snippetText);
	      } else {
	        snippetUi.setText("");
	      }
	    }
	  }
	  
	  /**
	   * Animates only the marker equal to mPerth: it starts 100 screen pixels above stopLatLon and
	   * bounces down onto it over 1500 ms. Other markers get the default behaviour only.
	   */
	  @Override
	  public boolean onMarkerClick(final Marker marker) {
	    if (marker.equals(mPerth)) {
	      // This causes the marker to bounce into position when it is clicked.
	      final Handler handler = new Handler();
	      final long start = SystemClock.uptimeMillis();
	      Projection proj = mMap.getProjection();
	      Point startPoint = proj.toScreenLocation(RouteMapActivity.stopLatLon);
	      startPoint.offset(0, -100);
	      final LatLng startLatLng = proj.fromScreenLocation(startPoint);
	      final long duration = 1500;

	      final Interpolator interpolator = new BounceInterpolator();

	      handler.post(new Runnable() {
	        @Override
	        public void run() {
	          long elapsed = SystemClock.uptimeMillis() - start;
	          // t is the bounced progress for elapsed/duration, e.g. at 750 ms the input is 0.5;
	          // the position blends from the start point (t = 0) to the stop (t = 1).
	          float t = interpolator.getInterpolation((float) elapsed / duration);
	          double lng = t * RouteMapActivity.stopLatLon.longitude + (1 - t) * startLatLng.longitude;
	          double lat = t * RouteMapActivity.stopLatLon.latitude + (1 - t) * startLatLng.latitude;
	          marker.setPosition(new LatLng(lat, lng));
	          // Frames stop once the interpolator returns 1, at or after the 1500 ms mark.
	          if (t < 1.0) {
	            // Post again 16ms later.
	            handler.postDelayed(this, 16);
	          }
	        }
	      });
	    }
	    // We return false to indicate that we have not consumed the event and that we wish
	    // for the default behavior to occur (which is for the camera to move such that the
	    // marker is centered and for the marker's info window to open, if it has one).
	    return false;
	  }

	  
	  

	  /**
	   * Info window taps on the map go to the anonymous listener set in setUpMap, which replaced
	   * this one as the registered listener.
	   */
	  @Override
	  public void onInfoWindowClick(Marker marker) {
	   
	  }
	  
	  @Override
	  public void onMarkerDragStart(Marker marker) {
	  }

	  @Override
	  public void onMarkerDragEnd(Marker marker) {
	  }

	  /**
	   * Shows the dragged marker's current position in the top text while it moves.
	   */
	  @Override
	  public void onMarkerDrag(Marker marker) {
	    mTopText.setText("onMarkerDrag.  Current Position: " + marker.getPosition());
	  }
	  
	  
		/**
		 * Directions callback for no route found: clears the map, shows an alert that can't be
		 * cancelled and closes only through OK, and dismisses the loading dialog.
		 */
		@Override
		public void onDirectionsNotAvailable() {
			System.out.println("onDirectionsNotAvailable..............");
			// Removes every marker and line, so the stop marker and route are gone after a failed
			// directions request.
			mMap.clear();

			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			TextView title = new TextView(this);
			title.setText("Alert");
			title.setPadding(10, 10, 10, 10);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.WHITE);
			title.setTextSize(20);
			adb.setCustomTitle(title);
			TextView msg = new TextView(this);
			msg.setText("No Routes Found. Please Check Your Start & End Address");
			msg.setPadding(10, 10, 10, 10);
			msg.setGravity(Gravity.CENTER);
			msg.setTextColor(Color.WHITE);
			msg.setTextSize(18);
			adb.setView(msg);
			AlertDialog alertDialog = adb.create();

			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});

			alertDialog.setCancelable(false);
			alertDialog.show();
			

			// The dialog here is the one made by ProgressTaskStopDirection; errors while
			// dismissing it are ignored.
			if (dialog.isShowing()) {
				try {
					dialog.dismiss();

				} catch (Exception e1) {
				}
			}
		}

		/**
		 * Directions callback for a found route: shows the directions panels, keeps only the first
		 * route under key 0 of routeMap and lists its steps, then dismisses the loading dialog.
		 */
		@Override
	public void onDirectionsAvailable(List<RouteAbstract> routeList,
			ParserAbstract.Mode selectedMode) {
		
		LinearLayout dirView = (LinearLayout) findViewById(R.id.dirViewForStop);
		dirView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.VISIBLE);
		
		
		generateRouteList = new ArrayList<RouteAbstract>();
		generateRouteList.addAll(routeList);
		LinearLayout bottomView = (LinearLayout) findViewById(R.id.bottomViewForStop);
		bottomView.setVisibility(View.VISIBLE);
	
		int generateRouteListSize = generateRouteList.size();
		int iterationSize=generateRouteListSize;
		// At most one route is listed: three alternatives give iterationSize 1, one route gives 1,
		// and an empty list gives 0, so nothing is listed.
		if(generateRouteListSize > 1) {
			iterationSize=1;
		}
		for(int i=0;i<iterationSize;i++)
		{
			System.out.println ("generateRouteList "+generateRouteList.size());
			routeMap.put(i, generateRouteList.get(i));
			populateListView();
		}
		
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();

			} catch (Exception e) {
			}
		}
		
		
		}
		
		/**
		 * Shows the directions panel and fills the list from the route under key 0, the only key
		 * onDirectionsAvailable fills, after generateRouteInfo rebuilds routeInfoList.
		 */
		private void populateListView() {

			LinearLayout ll = (LinearLayout) findViewById(R.id.fbViewChildLayoutForStop);
			ll.setVisibility(View.VISIBLE);
		
		int i=0;
		
			RouteAbstract rt = routeMap.get(i);
			generateRouteInfo(rt);
			listView.setAdapter(new DirectionsAdapter(this, routeInfoList));
		}
		
		/**
		 * Builds the row data for the route and lets DirectionsAdapter write its distance into the
		 * now visible distance view.
		 */
		private void generateRouteInfo(RouteAbstract route){
			TextView distancetext=(TextView) findViewById(R.id.distancetextForStop);
			distancetext.setVisibility(View.VISIBLE);
			
			routeInfoList = DirectionsAdapter.generateRouteInfo(route, distancetext);
		}
	  
		
	    /**
	     * Requests walking directions from the user's position in GlobalState to the selected
	     * stop, leaving now. The result comes back through onDirectionsAvailable or
	     * onDirectionsNotAvailable on this activity, which dismiss the dialog.
	     */
	    private class ProgressTaskStopDirection extends AsyncTask<String, Void, Boolean> {
	    		
	    	    List<Message> titles;
	    	    
	    	    private Activity activity;

	    	    private Context context;

	    	    public ProgressTaskStopDirection(Activity activity) {
	    	      this.activity = activity;
	    	      context = activity;
	    	      // Replaces the activity's shared dialog, so the directions callbacks dismiss
	    	      // this task's dialog.
	    	      dialog = new ProgressDialog(context);
	    	    }

	    	    @Override
	    	    protected void onPreExecute() {
	    	      dialog.setMessage("Loading...");
	    	      dialog.show();
	    	    }

	    	    @Override
	    	    protected void onPostExecute(final Boolean success) {
	    	    
	    	     

	    	      if (dialog.isShowing()) {
	    	       
	    	      }
	    	    }

	    	    @Override
	    	    protected Boolean doInBackground(final String... args) {
	    	      Boolean boolResult = false;

	    	      try {
	    	    	  // No intermediate waypoints are passed.
	    	    	  List<LatLng> waypoints = new ArrayList<LatLng>();

	    	    		
	    	        	GlobalState gs = (GlobalState)getApplication();
	    	        	
	    	    		DirectionsAPI directions = new DirectionsAPI();
	    	    		// Origin and destination are passed as "lat,lon" strings joined with a
	    	    		// comma.
	    	    		directions.getDirectionsThruWaypoints (waypoints, ParserAbstract.Mode.WALKING , gs.getLat() + "," + gs.getLon(),
	    	    				routeStop.getLat() + "," + routeStop.getLon(),
	    	    				new Date().getTime(),
	    	    				RouteMapActivity.this);
	    	        
	    	       
	    	    		
	    	    		// True only means the request was made without an exception; onPostExecute
	    	    		// does not act on it.
	    	    		boolResult = true;
	    	    	  
	    	      } catch (Exception ex) {
	    	        Log.e("tag", "error", ex);
	    	      }

	    	      return boolResult;
	    	    }
	    }

	/**
	 * ASYNC TASK MapTask.
	 */
	private class MapTask extends AsyncTask<String, Void, Boolean> {

	    /**
	     * The activity argument is not kept; the task works on the enclosing activity's fields.
	     */
	    public MapTask(Activity activity) {
	    }

	    @Override
	    protected void onPreExecute() {
	           
	    }

	    /**
	     * Swaps the bus markers: removes every marker from the previous refresh, then adds markers
	     * from locationList. It runs whether or not the fetch succeeded, using whatever
	     * locationList holds.
	     */
	    @Override
	    protected void onPostExecute(final Boolean success) {
	    
	    	// onPostExecute already runs on the UI thread, so runOnUiThread runs the block right
	    	// away.
	    	RouteMapActivity.this.runOnUiThread(new Runnable() {
	            public void run(){
	        	    
	        	    Iterator it = visibleMarkers.entrySet().iterator();
	        	    while (it.hasNext()) {
	        	        Map.Entry pairs = (Map.Entry)it.next();
	        	        Marker marker = (Marker)pairs.getValue();
	        	        
	        	        
	        	        marker.remove();
	        	    }	    
	        		    
	        		addMarkersToMap ();

	            }
	          
		  });
	       
	    }

	    @Override
	    protected Boolean doInBackground(final String... args) {
	      Boolean boolResult = false;

	      try {
	    	  
	    	  getPredictions (); 

	 		      getVehicleLocations ();
	 		      
	 		      boolResult = true;
	    	  
	      } catch (Exception ex) {
	        Log.e("tag", "error", ex);
	      }

	     
		    
	      
	      return boolResult;
	      
	    }
	    
	}

	/**
	 * ASYNC TASK ProgressTask.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
	    List<Message> titles;

	    

	    private Activity activity;

	    private Context context;

	    /**
	     * Replaces the shared dialog with its own, shown while the route data loads.
	     */
	    public ProgressTask(Activity activity) {
	      this.activity = activity;
	      context = activity;
	      dialog = new ProgressDialog(context);
	    }

	    @Override
	    protected void onPreExecute() {
	      dialog.setMessage("Loading...");
	      dialog.show();
	    }

	    /**
	     * Draws route lines for a chosen route and starts the refresh timer on success, then
	     * dismisses the loading dialog.
	     */
	    @Override
	    protected void onPostExecute(final Boolean success) {
	    
	    	RouteMapActivity.this.runOnUiThread(new Runnable() {
	            public void run(){
	          
			    	
	        	    
	        		if (selectedRt != null && !selectedRt.equals("no")) {
	        		    addRouteLines(selectedRt);
	        		} 
	        		
	        		// The refresh needs predictionsMap, so it starts only if the background work succeeded.
	        		if (success) setupTimer ();
	            }
	          
		  });
	       
	      if (dialog.isShowing()) {
	        dialog.dismiss();
	      }
	    }

	    /**
	     * Loads the route pattern and reports the request to the analytics server when a route is
	     * chosen, indexes the intent's predictions by vehicle id, and reloads the stop and its
	     * position. Any exception, such as no prediction list in the intent, is logged and returns
	     * false, which leaves the timer off.
	     */
	    @Override
	    protected Boolean doInBackground(final String... args) {
	      Boolean boolResult = false;

	      try {
	    	  

	    	  if (selectedRt != null && !selectedRt.equals("no")) {
	    		  PatternParser parser = new PatternParser ();
		    	    patternsList = parser.parsePatterns(selectedRt);
		    	}

	    	GlobalState gs = (GlobalState)getApplication();
	    	if (selectedRt != null && !selectedRt.equals("no")) {
	    		SubmitToAnalyticsServer analytics = new SubmitToAnalyticsServer ();
	    		// Each pattern request report carries the app version id from the database and the
	    		// user's position from GlobalState.
	    		Version version = datasource.getVersion();
	    		String versionId = version.getVersionId();
	    		analytics.submitForPatternRequest (selectedRt, 
	    		   Double.toString(gs.getLat().doubleValue()), Double.toString(gs.getLon().doubleValue()), versionId);
	    	}
		    		    
	    
		  	// A later prediction for the same vehicle replaces an earlier one, so each vehicle
		  	// keeps one prediction.
		  	predictionsMap = new HashMap<String, Prediction>();
			for (Prediction p: predictions) {
				predictionsMap.put(p.getVehicleId().toString(), p);
			}
			
			if (stopId != null && stopId.length() > 0) {
			    routeStop = datasource.getRouteStopById(stopId);
			}

		    // Recomputes the stop position from the reloaded stop for the camera and animation
		    // code.
		    stopLatLon = new LatLng(Double.valueOf(routeStop.getLat()), Double.valueOf(routeStop.getLon()));
		    
	        
	        boolResult = true;
	      } catch (Exception ex) {
	        Log.e("tag", "error", ex);
	      }

	     
      	    
	      
	      return boolResult;
	      
	    }
	}
}
