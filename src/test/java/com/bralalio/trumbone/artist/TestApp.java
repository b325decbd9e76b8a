package com.bralalio.trumbone.artist;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;

/**
 * What the tests share: the launcher's intent, and the app's process-wide state put back between
 * tests, as a new process would have it.
 */
public class TestApp {

	public static Intent launcherIntent() {
		reset();
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bholepk.freemusicdownload");
	}

	public static void reset() {
		AdFrequencyLimiter.count = 0;
		AdFrequencyLimiter.lastShownTime = System.currentTimeMillis();
	}
}
