/*
 * Drives the app under Robolectric to check its startup sync and its promotion banner. A first
 * launch must store the links and update comment read from the app-site page and save the search
 * jar in the app's data directory. A relaunch while the stored sync date is current must not fetch
 * the jar again, but one whose date is three days old must fetch it and move the date forward. The
 * second test walks from the launcher to the albums page, where the banner shows a promo's title
 * and 48-pixel image, opens its market page when tapped, and moves to the next promo each time the
 * page opens.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

	/**
	 * Where the sync is expected to save the jar: the jar folder under the app's data directory,
	 * with the same file name the asserted jar link ends with.
	 */
	static File searchJar() {
		return new File(StorageUtils.getAppDataDirectory(RuntimeEnvironment.getApplication()), AppConfig.jarDir + "mp3skull.jar");
	}

	/**
	 * Reaches the albums page with two clicks, starting each requested screen through
	 * TestApp.follow, which fails the test if a click asked for a different activity.
	 */
	static ZPZreloadedOuterActivity openAlbums(YMYainActivity main) {
		main.findViewById(R.id.mylibrary).performClick();
		YHYomeActivity home = TestApp.follow(main, YHYomeActivity.class);
		home.findViewById(R.id.songs_page_see_albums).performClick();
		return TestApp.follow(home, ZPZreloadedOuterActivity.class);
	}

	/**
	 * Reads the banner's first text line, which holds the shown promo's title.
	 */
	static String promoTitle(ZPZreloadedOuterActivity albums) {
		return ((TextView) albums.findViewById(R.id.promoText1)).getText().toString();
	}

	@Test
	public void firstLaunchSyncsAndAStaleDateSyncsAgain() throws Exception {
		YMYainActivity main = TestApp.launch();
		// The assertions below take a stored trending date as the sign that the first sync has
		// finished.
		TestApp.waitFor(() -> Preferences.getTrendingDate(main) != null);

		assertEquals("https://appsite.example/files/mp3skull.jar", Preferences.getJarFileLink(main));
		assertEquals("https://appsite.example/files/top.xml", Preferences.getTopXmlLink(main));
		// The server builds this count from its catalog size, so seven entries give this text.
		assertEquals("7 songs in the search catalog",
				PreferenceManager.getDefaultSharedPreferences(main).getString("APPLICATION_UPDATE_COMMENT", null));
		assertTrue(searchJar().length() > 0);

		searchJar().delete();
		// launcherIntent resets the app's static state first, so this launch behaves like a new
		// process while the stored date is still today's.
		Robolectric.buildActivity(YMYainActivity.class, TestApp.launcherIntent()).setup();
		Thread.sleep(500);
		// The sleep gives a download time to start, and this condition, true at once, runs the
		// main looper a single time before the check.
		TestApp.waitFor(() -> true);
		assertFalse(searchJar().exists());

		// 3 × 86,400,000 ms = 259,200,000 ms back, written in the same dd/MM/yyyy form the
		// preference holds.
		String threeDaysAgo = new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() - 3 * 86400000L));
		// commit() writes synchronously, so the launch on the next line already reads the old
		// date.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("WORDPRESS_TRENDINGXMLANDJAR_DATE", threeDaysAgo).commit();
		Robolectric.buildActivity(YMYainActivity.class, TestApp.launcherIntent()).setup();
		TestApp.waitFor(() -> searchJar().exists());
		// The new date must fall within the last 24 hours, which shows the stale date was
		// replaced.
		TestApp.waitFor(() -> Preferences.getTrendingDate(main).after(new Date(System.currentTimeMillis() - 86400000L)));
	}

	@Test
	public void promosAreFetchedShownInTurnAndOpenTheirStorePage() throws Exception {
		YMYainActivity main = TestApp.launch();
		// The promo feed is stored together with a date, so waiting on the date waits for the
		// feed.
		TestApp.waitFor(() -> Preferences.getAdKeyDate(main) != null);
		assertTrue(Preferences.getAdKey(main).contains("com.publisherone.ghazalsongs"));

		ZPZreloadedOuterActivity albums = openAlbums(main);
		assertEquals("Ghazal Songs", promoTitle(albums));
		ImageView image = (ImageView) albums.findViewById(R.id.promoImage);
		// The image loads off the main thread; the server draws every promo image as a 48 by 48
		// square, so the width confirms the fetched bitmap is on screen.
		TestApp.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 48);

		albums.findViewById(R.id.crossPromotionLinearLayout).performClick();
		// The banner starts the store activity from the application context, so the next started
		// intent is read from the application's shadow.
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.publisherone.ghazalsongs", store.getDataString());

		// This app's own record stands between the two others in the feed, and is skipped.
		assertEquals("Qawwali Hits", promoTitle(openAlbums(main)));
		// A third opening shows the first promo again, so the rotation wraps around after the last
		// record.
		assertEquals("Ghazal Songs", promoTitle(openAlbums(main)));
	}
}
