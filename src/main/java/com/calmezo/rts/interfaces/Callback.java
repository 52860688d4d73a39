/*
 * A two-method callback; LocationUpdateActivity.enableLocation calls only call(), once the
 * location permission is held.
 */
package com.calmezo.rts.interfaces;

public interface Callback {
	void call();

	void Success(Object obj);
}
