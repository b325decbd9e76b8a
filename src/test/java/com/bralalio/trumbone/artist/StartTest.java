package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import com.bholepk.freemusicdownload.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherStartsAndItsButtonsOpenTheirScreens() {
		YMYainActivity main = Robolectric.buildActivity(YMYainActivity.class, TestApp.launcherIntent()).setup().get();
		ShadowActivity shadow = shadowOf(main);

		main.findViewById(R.id.searchsongs).performClick();
		assertEquals(ZSZearchSongsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mylibrary).performClick();
		assertEquals(YHYomeActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.shareapp).performClick();
		assertEquals(DownloadManagerActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
