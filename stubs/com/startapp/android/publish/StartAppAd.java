// Stand-in for the StartApp ad SDK: showing an ad puts up a short toast; no ad network is reached.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class StartAppAd {

	private final Context context;

	public static void init(Activity activity, String developerId, String appId) {
	}

	public StartAppAd(Context context) {
		this.context = context;
	}

	public void loadAd() {
	}

	public void showAd() {
		Toast.makeText(context, "StartApp ad", Toast.LENGTH_SHORT).show();
	}
}
