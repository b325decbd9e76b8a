// Stand-in for AdMob's interstitial (Google Mobile Ads SDK): loading always succeeds, and showing
// puts up a short toast instead of a full-screen ad; no ad network is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

public class InterstitialAd {

	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Toast.makeText(context, "AdMob interstitial", Toast.LENGTH_SHORT).show();
	}
}
