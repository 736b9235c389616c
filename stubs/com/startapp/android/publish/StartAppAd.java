/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: it shows no ad, so
 * the back key goes on to close the screen.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}

	public void onBackPressed() {
	}
}
