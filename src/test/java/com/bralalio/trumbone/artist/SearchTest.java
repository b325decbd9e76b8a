/*
 * Checks song search from the launcher. openSearch launches the app and follows the search button,
 * and search() types a query, presses Search and waits until the result list gets a new adapter.
 * Tests then read the results, the saved search history, the session id in Preferences, and the
 * suggestions dialog shown when nothing matches.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	static ZSZearchSongsActivity openSearch() throws Exception {
		YMYainActivity main = TestApp.launch();
		main.findViewById(R.id.searchsongs).performClick();
		return TestApp.follow(main, ZSZearchSongsActivity.class);
	}

	/** Types the query, presses Search and waits for the list to be rebuilt. */
	static ListView search(final ZSZearchSongsActivity screen, String query) throws Exception {
		final ListView results = (ListView) screen.findViewById(R.id.search_songs_resultlist);
		// The adapter object is captured first. The wait ends only once the screen installs a
		// different one, so results are read from the rebuilt list.
		final Object before = results.getAdapter();
		((AutoCompleteTextView) screen.findViewById(R.id.search_songs_edittext)).setText(query);
		screen.findViewById(R.id.search_songs_search_button).performClick();
		TestApp.waitFor(() -> results.getAdapter() != before);
		return results;
	}

	@Test
	public void aQueryListsTheMatchingSongsAndIsRemembered() throws Exception {
		ZSZearchSongsActivity screen = openSearch();

		ListView results = search(screen, "shape of you");

		assertEquals(1, results.getAdapter().getCount());
		Ringtone song = (Ringtone) results.getAdapter().getItem(0);
		assertEquals("Shape Of You", song.getTitle());
		// Bit rate and size come back as one display string on the Ringtone.
		assertEquals("128 kbps 64 kb", song.getBitRateMetadata());
		assertTrue(SearchHistory.getSearchHistory(screen).contains("shape of you"));
		assertTrue(Preferences.getSessionId(screen).length() > 0);
	}

	@Test
	public void aStaleSessionIsRenewedAndStored() throws Exception {
		ZSZearchSongsActivity screen = openSearch();
		// Setting a known value before searching lets the test see the session id being replaced.
		Preferences.setSessionId(screen, "stale");

		ListView results = search(screen, "blinding lights");

		assertEquals(1, results.getAdapter().getCount());
		assertNotEquals("stale", Preferences.getSessionId(screen));
	}

	@Test
	public void noMatchShowsTheToastAndSuggestionsThatSearchAgain() throws Exception {
		ZSZearchSongsActivity screen = openSearch();

		ListView results = search(screen, "love rain");

		assertEquals(0, results.getAdapter().getCount());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No results found"));
		AlertDialog suggestions = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// No results brings up a two-item suggestions dialog with Love Me Like You Do first.
		assertEquals(2, suggestions.getListView().getAdapter().getCount());
		assertEquals("Love Me Like You Do", suggestions.getListView().getAdapter().getItem(0).toString());

		final Object before = results.getAdapter();
		// Clicking a suggestion runs a new search, so the same adapter-swap wait applies.
		org.robolectric.Shadows.shadowOf(suggestions).clickOnItem(0);
		TestApp.waitFor(() -> results.getAdapter() != before);
		assertEquals("Love Me Like You Do", ((Ringtone) results.getAdapter().getItem(0)).getTitle());
	}
}
