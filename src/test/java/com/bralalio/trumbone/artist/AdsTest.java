package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdNetwork;
import com.bralalio.trumbone.search.common.ads.AdRotation;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	static boolean hasBanner(Activity screen) {
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return true;
			}
		}
		return false;
	}

	/** Makes the next tap the one that the limiter turns into an ad. */
	static void adDue() {
		AdFrequencyLimiter.count = (int) AdFrequencyLimiter.minCount - 1;
		AdFrequencyLimiter.lastShownTime = 0;
	}

	@Test
	public void bannersLoadAndADueTapShowsTheCurrentNetworksAdInstead() throws Exception {
		YMYainActivity main = TestApp.launch();
		assertTrue(hasBanner(main));
		main.findViewById(R.id.mylibrary).performClick();
		YHYomeActivity home = TestApp.follow(main, YHYomeActivity.class);
		assertTrue(hasBanner(home));
		home.findViewById(R.id.songs_page_see_all_song).performClick();
		assertTrue(hasBanner(TestApp.follow(home, YAYllSongsInnerActivity.class)));

		for (int ad = 1; ad <= 6; ad++) {
			adDue();
			home.findViewById(R.id.songs_page_see_albums).performClick();
			assertEquals("AdMob interstitial", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		assertEquals(AdNetwork.ADBUDDIZ, AdRotation.currentNetwork(home));
		adDue();
		home.findViewById(R.id.songs_page_see_albums).performClick();
		assertEquals("AdBuddiz ad", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.songs_page_see_albums).performClick();
		TestApp.follow(home, ZPZreloadedOuterActivity.class);
	}
}
