/*
 * Stand-in for the StartApp ad SDK, an ad service that is not rebuilt here: it shows no ad.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
