package com.bralalio.trumbone.search.common.ads;

import android.content.Context;

import com.bralalio.trumbone.artist.util.Preferences;

public class AdRotation {
	
	public static int callCount = 0;

	public static AdNetwork currentNetwork(Context context) {
		return Preferences.getAdProfile(context);
	}

	// Switches to the next ad network once more than five ads were shown.
	public static void advance(Context context) {
		callCount++;

		AdNetwork currentNetwork = Preferences.getAdProfile(context);

		if (callCount > 5) {

			callCount = 0;

			switch (currentNetwork) {

			case ADMOB:
				Preferences.setAdProfile(context, AdNetwork.ADBUDDIZ);
				return;
			case STARTAPP:
				Preferences.setAdProfile(context, AdNetwork.ADMOB);
				return;
			case ADBUDDIZ:
				Preferences.setAdProfile(context, AdNetwork.STARTAPP);
				return;
			default:
				return;
			}
		}

	}
}
