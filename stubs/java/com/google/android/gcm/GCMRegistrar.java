package com.google.android.gcm;

import android.content.Context;

/**
 * Stand-in for the Google Cloud Messaging client. The push sign-in service is not rebuilt, so
 * register() reaches no server and no registration id is ever issued: the id stays empty.
 */
public final class GCMRegistrar {

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return "";
	}

	public static void register(Context context, String... senderIds) {
	}
}
