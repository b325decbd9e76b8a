package com.bralalio.trumbone.search.common.ads;

import android.app.Activity;
import android.content.Context;

import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;

public class AdShower {
	
	private Context context;
	private StartAppAd startAppAd;
	private InterstitialAd interstitialAd;
	
	public AdShower(Context context, boolean shouldUseStartApp, boolean shouldUseAdMob){
		this.context = context;
		startAppAd = new StartAppAd(context);
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
	}

	public boolean isReady() {
		return true;
	}
	
	public void loadAds() {
		AdRequest.Builder builder = new AdRequest.Builder();
		AdRequest adRequest = builder.build();
		interstitialAd.loadAd(adRequest);
		startAppAd.loadAd();
	}
	
	public void showAd() {
		try {

			AdNetwork currentAdNetwork = AdRotation.currentNetwork(context);
			switch (currentAdNetwork) {

			case ADMOB:
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
					// Loaded again for the next turn, as StartApp's ad is below.
					interstitialAd.loadAd(new AdRequest.Builder().build());
				} else {
					if(startAppAd!=null){
						startAppAd.showAd();
						startAppAd.loadAd();
					}
				}
				break;
			case STARTAPP:
				if (startAppAd != null) {
					startAppAd.showAd();
					startAppAd.loadAd();
				}
				break;
			case ADBUDDIZ:
				AdBuddiz.showAd((Activity) context);
				break;
			default:
				break;
			}

			AdRotation.advance(context);

		} catch (Exception e) {

		}
	}
}
