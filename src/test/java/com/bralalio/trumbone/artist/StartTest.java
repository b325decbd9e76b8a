/*
 * Checks the launcher: its search, library and shareapp buttons each open their screen, followed
 * one after another, and its rate button sends an ACTION_VIEW intent for AppConfig.playStoreUrl.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsAndItsButtonsOpenTheirScreens() throws Exception {
		YMYainActivity main = TestApp.launch();

		main.findViewById(R.id.searchsongs).performClick();
		TestApp.follow(main, ZSZearchSongsActivity.class);
		main.findViewById(R.id.mylibrary).performClick();
		TestApp.follow(main, YHYomeActivity.class);
		main.findViewById(R.id.shareapp).performClick();
		TestApp.follow(main, DownloadManagerActivity.class);
	}

	@Test
	public void rateOpensThisAppsStorePage() throws Exception {
		YMYainActivity main = TestApp.launch();

		main.findViewById(R.id.rateapp).performClick();
		// The rate button opens no app screen, so its intent is read from the started activities
		// instead of being followed.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(AppConfig.playStoreUrl, intent.getDataString());
	}
}
