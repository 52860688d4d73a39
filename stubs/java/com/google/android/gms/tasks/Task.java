package com.google.android.gms.tasks;

import android.app.Activity;

/** Stand-in for Play services' Task: it is complete when made, so listeners are answered at once. */
public class Task<TResult> {
	private final TResult result;

	public Task(TResult result) {
		this.result = result;
	}

	/**
	 * The activity is ignored here; the SDK drops the listener once that activity stops.
	 */
	public Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener) {
		listener.onSuccess(result);
		return this;
	}
}
