/*
 * Base activity that obtains the fine location permission and registers a GPS listener.
 * enableLocation either starts updates and runs the callback, or asks for the permission. In the
 * second case the answer arrives in onRequestPermissionsResult, which starts updates and calls
 * onConnected instead of the callback. onPause removes the listener, so updates stay off until
 * enableLocation or a granted request runs again.
 */
package com.calmezo.rts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.calmezo.rts.interfaces.Callback;
import com.calmezo.rts.util.PermissionUtils;

/**
 * Base of screens that follow the user: it asks for the location permission, and while the
 * screen runs a MyLocationListener keeps GlobalState's location current.
 */
public abstract class LocationUpdateActivity extends AppCompatActivity {
	private static final String TAG = "LocationUpdateActivity";
	private static final String FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
	private static final int LOCATION_REQUEST = 1;
	private MyLocationListener locationListener;

	/** Called when the location permission is granted at run time. */
	public void onConnected(Bundle bundle) {
	}

	/** Runs callback when the location permission is held, and asks for it otherwise. */
	public void enableLocation(Callback callback) {
		if (PermissionUtils.hasPermission(this, FINE_LOCATION)) {
			requestLocationUpdates();
			callback.call();
		} else {
			// The callback is not kept, so after the user grants the permission, onConnected(null)
			// runs in its place.
			requestPermissions(new String[] {FINE_LOCATION}, LOCATION_REQUEST);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is checked because only one permission is requested; a denial or
		// an empty result does nothing.
		if (requestCode == LOCATION_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			requestLocationUpdates();
			onConnected(null);
		}
	}

	@SuppressLint("MissingPermission")
	private void requestLocationUpdates() {
		// The null check stops a second call from registering a second listener on top of the
		// first.
		if (locationListener == null) {
			locationListener = new MyLocationListener((GlobalState) getApplication());
			LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// GPS updates come about once a minute at most (60000 ms), and only after the user
			// moves at least 20 metres.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 20.00F, locationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (locationListener != null) {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
			locationListener = null;
		}
	}

	public void log(String message) {
		Log.d(TAG, message);
	}
}
