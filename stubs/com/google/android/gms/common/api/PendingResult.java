/*
 * Stand-in for Google Play services' pending result (see GoogleApiClient): the result is ready
 * at once and is handed to the callback as soon as one is set.
 */
package com.google.android.gms.common.api;

public class PendingResult<R> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public void setResultCallback(ResultCallback<R> callback) {
		callback.onResult(result);
	}
}
