// Stand-in for the AdBuddiz ad SDK: showing an ad puts up a short toast; no ad network is reached.
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.widget.Toast;

public class AdBuddiz {

	public static void setPublisherKey(String publisherKey) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
		Toast.makeText(activity, "AdBuddiz ad", Toast.LENGTH_SHORT).show();
	}

	public static void onDestroy() {
	}
}
