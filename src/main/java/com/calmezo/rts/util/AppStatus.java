/*
 * Answers whether the device is online, through one shared instance.
 */
package com.calmezo.rts.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {
	private static final AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context context) {
		// The context is ignored; every caller gets the same instance.
		return instance;
	}

	/** Whether the device has a connected network. */
	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return info != null && info.isConnected();
	}
}
