/*
 * Stand-in for Google Play services' connection result (sign-in is not rebuilt here): why a
 * connection failed, and the screen that may resolve it.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

public class ConnectionResult {
	private final String reason;
	private final PendingIntent resolution;

	public ConnectionResult(String reason, PendingIntent resolution) {
		this.reason = reason;
		this.resolution = resolution;
	}

	public boolean hasResolution() {
		return resolution != null;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}

	@Override
	public String toString() {
		return "ConnectionResult{" + reason + "}";
	}
}
