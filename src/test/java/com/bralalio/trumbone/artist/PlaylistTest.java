/*
 * Exercises playlists and the ringtone list through their screens under Robolectric. Setup
 * launches the app, opens the library hub and keeps a PlaylistManager on the launcher for direct
 * setup and for reading results back. Tests prepare playlists and songs through PlaylistManager
 * and TestApp, then drive the create, rename, delete and add dialogs with the helpers from
 * LibraryTest. Many actions reopen a screen, so tests follow the new screen and look up its list
 * again before the next step.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

	YMYainActivity main;
	YHYomeActivity home;
	PlaylistManager playlists;

	@Before
	public void library() throws Exception {
		main = TestApp.launch();
		main.findViewById(R.id.mylibrary).performClick();
		home = TestApp.follow(main, YHYomeActivity.class);
		playlists = new PlaylistManager(main);
	}

	ZPZlaylistActivity playlistsScreen() {
		home.findViewById(R.id.songs_page_see_favourites).performClick();
		return TestApp.follow(home, ZPZlaylistActivity.class);
	}

	@Test
	public void playlistsAreCreatedRenamedDeletedAndOpened() throws Exception {
		Ringtone song = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		playlists.addPlaylist("Evening");
		playlists.addSongToPlaylist("Evening", song.getIntId());
		ZPZlaylistActivity screen = playlistsScreen();
		ListView list = (ListView) screen.findViewById(R.id.playlistList);
		// Evening holds one song, and that count is shown in the row's artist view.
		assertEquals("1 : Songs", LibraryTest.rowText(list, 0, R.id.artist));

		screen.findViewById(R.id.createNewPlaylist).performClick();
		// A blank name is refused by an alert. A name that differs only in case, checked next with
		// EVENING, is refused as well.
		LibraryTest.enter(" ");
		assertEquals("Cannot add : Playlist name cannot be empty.", TestApp.messageOf(TestApp.alertNow()));
		screen.findViewById(R.id.createNewPlaylist).performClick();
		LibraryTest.enter("EVENING");
		assertEquals("Cannot add : Playlist name already exists.", TestApp.messageOf(TestApp.alertNow()));
		screen.findViewById(R.id.createNewPlaylist).performClick();
		LibraryTest.enter("Morning");
		// Only Morning was added, so the two refused attempts created nothing.
		assertEquals(2, playlists.getAllPlaylists().size());
		// Creating a playlist reopens the screen, leaving the old list view behind, so the list is
		// fetched again.
		screen = TestApp.follow(screen, ZPZlaylistActivity.class);
		list = (ListView) screen.findViewById(R.id.playlistList);

		LibraryTest.longPress(list, LibraryTest.rowOf(list, "Morning"));
		// Item 1 renames the playlist, and the old name no longer resolves afterwards.
		LibraryTest.pick(1);
		LibraryTest.enter("Dawn");
		assertNull(playlists.getPlaylist("Morning"));
		screen = TestApp.follow(screen, ZPZlaylistActivity.class);
		list = (ListView) screen.findViewById(R.id.playlistList);

		LibraryTest.longPress(list, LibraryTest.rowOf(list, "Dawn"));
		// Item 0 deletes the playlist after confirmation and shows a toast.
		LibraryTest.pick(0);
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Playlist Deleted", ShadowToast.getTextOfLatestToast());
		assertNull(playlists.getPlaylist("Dawn"));
		screen = TestApp.follow(screen, ZPZlaylistActivity.class);
		list = (ListView) screen.findViewById(R.id.playlistList);

		shadowOf(list).performItemClick(LibraryTest.rowOf(list, "Evening"));
		// The chosen playlist's name reaches the inner screen as selectedPlaylist.
		assertEquals("Evening", TestApp.follow(screen, ZPZlaylistInnerActivity.class).getIntent().getStringExtra("selectedPlaylist"));
	}

	@Test
	public void createNewWithAnExistingNameInAnotherCaseAddsToThatPlaylist() throws Exception {
		Ringtone song = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		playlists.addPlaylist("Evening");
		home.findViewById(R.id.songs_page_see_all_song).performClick();
		ListView list = (ListView) TestApp.follow(home, YAYllSongsInnerActivity.class).findViewById(R.id.innerAllRingtoneList);
		LibraryTest.longPress(list, 0);
		// Item 1 is create-new. Entering an existing name in lowercase adds the song to Evening
		// and makes no second playlist.
		LibraryTest.pick(1);
		LibraryTest.enter("evening");
		assertEquals("Song successfully added to playlist", ShadowToast.getTextOfLatestToast());
		assertEquals(1, playlists.getAllPlaylists().size());
		assertEquals(song.getIntId(), playlists.getPlaylist("Evening").getRingtones().get(0).getIntId());
	}

	@Test
	public void onePlaylistAddsRemovesPlaysAndIsDeleted() throws Exception {
		playlists.addPlaylist("Evening");
		ZPZlaylistActivity outer = playlistsScreen();
		shadowOf((ListView) outer.findViewById(R.id.playlistList)).performItemClick(0);
		ZPZlaylistInnerActivity screen = TestApp.follow(outer, ZPZlaylistInnerActivity.class);

		// Only a not-downloaded song exists, so adding songs shows a toast instead of a dialog.
		TestApp.notDownloaded("Shape Of You", "Pop");
		screen.findViewById(R.id.addSongsToPlaylist).performClick();
		assertEquals("Please download some songs first and then only they can be added to playlist.", ShadowToast.getTextOfLatestToast());

		Ringtone tumHiHo = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		Ringtone love = TestApp.download("Love Me Like You Do", "love_me_like_you_do", "Pop");
		screen.findViewById(R.id.addSongsToPlaylist).performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Only the two downloaded songs are offered, and the not-downloaded one is left out.
		assertEquals(2, offer.getListView().getAdapter().getCount());
		// Each round reopens the dialog, picks row i and follows the reopened inner screen.
		for (int i = 0; i < 2; i++) {
			screen.findViewById(R.id.addSongsToPlaylist).performClick();
			LibraryTest.pick(i);
			screen = TestApp.follow(screen, ZPZlaylistInnerActivity.class);
		}
		ListView list = (ListView) screen.findViewById(R.id.playlistList);
		assertEquals(2, list.getAdapter().getCount());

		shadowOf(list).performItemClick(LibraryTest.indexOf(list, love));
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals("PlaylistInnerActivity", player.getStringExtra("initiatingActivity"));
		// The player receives the whole playlist as joined ids, alongside the launching screen's
		// name.
		assertEquals(PlaylistManager.joinSongIds(playlists.getPlaylist("Evening").getRingtones()), player.getStringExtra("contextualPlaylist"));

		LibraryTest.longPress(list, LibraryTest.indexOf(list, love));
		// Item 0 of the long-press menu removes love, leaving only tumHiHo, and the screen then
		// reopens.
		LibraryTest.pick(0);
		assertEquals("" + tumHiHo.getIntId(), PlaylistManager.joinSongIds(playlists.getPlaylist("Evening").getRingtones()));
		screen = TestApp.follow(screen, ZPZlaylistInnerActivity.class);

		screen.findViewById(R.id.deletePlaylist).performClick();
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		assertNull(playlists.getPlaylist("Evening"));
		// Deleting the playlist finishes the inner screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ringtonesListDownloadedSongsFilterAndOpenTheEditor() throws Exception {
		home.findViewById(R.id.songs_page_see_ringtones).performClick();
		TestApp.follow(home, YAYllRingtonesInnerActivity.class);
		// With nothing downloaded, the ringtones screen opens with the no-ringtones alert.
		assertEquals("No Ringtones Available.", shadowOf(TestApp.alertNow()).getTitle().toString());

		Ringtone tumHiHo = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		TestApp.download("Love Me Like You Do", "love_me_like_you_do", "Pop");
		TestApp.notDownloaded("Shape Of You", "Pop");
		home.findViewById(R.id.songs_page_see_ringtones).performClick();
		YAYllRingtonesInnerActivity screen = TestApp.follow(home, YAYllRingtonesInnerActivity.class);
		assertEquals("Set Ringtones Here.", shadowOf(TestApp.alertNow()).getTitle().toString());
		ListView list = (ListView) screen.findViewById(R.id.innerAllRingtoneList);
		// The two downloaded songs are listed, and the not-downloaded one is left out.
		assertEquals(2, list.getAdapter().getCount());

		((android.widget.EditText) screen.findViewById(R.id.filterAllSongsEditText)).setText("bolly");
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(list).performItemClick(0);
		// A row click opens the ringdroid editor for a result, with ACTION_EDIT on the song's file
		// URI.
		Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(com.ringdroid.RingdroidEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals(RingtoneUtils.getRingtoneUri(tumHiHo.getIntId(), screen), edit.getData());
	}
}
