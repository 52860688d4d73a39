package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the Google Cloud Messaging client. The push sign-in service is not rebuilt:
 * register() issues a new random id on the device itself and keeps it in the app's
 * SharedPreferences; getRegistrationId() returns the kept id, or "" before one was issued.
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	/**
	 * This stub does nothing, while the library's checkDevice throws when the device lacks GCM
	 * support.
	 */
	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(PROPERTY_REG_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(PROPERTY_REG_ID, UUID.randomUUID().toString()).commit();
	}
}
