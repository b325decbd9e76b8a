/*
 * Drives the library screens through Robolectric. Setup launches the app, downloads three songs
 * (two in the Bollywood album and one in Pop) and opens the library hub. The static helpers read
 * list rows, long-press rows, pick dialog items and fill text dialogs, and PlayerTest and
 * PlaylistTest reuse them. Screens are reached by clicking a view and then passing the started
 * activity to TestApp.follow, so each click must come before its follow. Results are checked
 * through AlbumRegistry, PlaylistManager, RingtoneUtils and DownloadManager as well as through the
 * views.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	YMYainActivity main;
	YHYomeActivity home;
	Ringtone tumHiHo, channa, love;

	@Before
	public void songsInTwoAlbums() throws Exception {
		main = TestApp.launch();
		tumHiHo = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		channa = TestApp.download("Channa Mereya", "channa_mereya", "Bollywood");
		love = TestApp.download("Love Me Like You Do", "love_me_like_you_do", "Pop");
		// The library button opens the hub kept in home, and every test starts its navigation from
		// there.
		main.findViewById(R.id.mylibrary).performClick();
		home = TestApp.follow(main, YHYomeActivity.class);
	}

	@After
	public void realExecutor() {
		// The download test swaps in a paused executor for AsyncTask. Resetting here restores the
		// default so the static override does not carry into later tests.
		ShadowPausedAsyncTask.reset();
	}

	static String rowText(ListView list, int position, int id) {
		// populateItems lays out the adapter's rows as children so getChildAt can reach a row
		// view. The position is used as a child index.
		shadowOf(list).populateItems();
		return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
	}

	static void longPress(ListView list, int position) {
		shadowOf(list).populateItems();
		// Unconsumed, ListView would also deliver an item click when the finger lifts.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, 0));
	}

	/** Picks an item of the latest list dialog. */
	static void pick(int position) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(position);
	}

	/** Types into the latest dialog's text field and presses its positive button. */
	static void enter(String text) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		EditText field = (EditText) shadowOf(dialog).getView();
		// Masking with TYPE_MASK_CLASS keeps only the class bits, so TYPE_CLASS_TEXT |
		// TYPE_TEXT_FLAG_CAP_WORDS still passes while a number field fails.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
		field.setText(text);
		TestApp.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	ZPZreloadedOuterActivity albums() {
		home.findViewById(R.id.songs_page_see_albums).performClick();
		return TestApp.follow(home, ZPZreloadedOuterActivity.class);
	}

	static int rowOf(ListView list, String title) {
		// Scans by adapter count and reads each row's title view. Throwing AssertionError fails
		// the test with the missing title rather than with a later index error.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (rowText(list, i, R.id.title).equals(title)) {
				return i;
			}
		}
		throw new AssertionError(title + " not listed");
	}

	ZPZreloadedInnerActivity album(String name) {
		ZPZreloadedOuterActivity albums = albums();
		ListView list = (ListView) albums.findViewById(R.id.outerAlbumRingtoneList);
		shadowOf(list).performItemClick(rowOf(list, name));
		return TestApp.follow(albums, ZPZreloadedInnerActivity.class);
	}

	@Test
	public void hubOpensTheFourLibraryScreens() {
		home.findViewById(R.id.songs_page_see_albums).performClick();
		TestApp.follow(home, ZPZreloadedOuterActivity.class);
		home.findViewById(R.id.songs_page_see_all_song).performClick();
		TestApp.follow(home, YAYllSongsInnerActivity.class);
		home.findViewById(R.id.songs_page_see_favourites).performClick();
		TestApp.follow(home, ZPZlaylistActivity.class);
		home.findViewById(R.id.songs_page_see_ringtones).performClick();
		TestApp.follow(home, YAYllRingtonesInnerActivity.class);
	}

	@Test
	public void albumsShowCountsFilterRenameAndRefuseBadNames() {
		ZPZreloadedOuterActivity albums = albums();
		ListView list = (ListView) albums.findViewById(R.id.outerAlbumRingtoneList);
		// The count is three although setup downloads into only two albums, so rows are found by
		// name rather than by position.
		assertEquals(3, list.getAdapter().getCount());
		// The artist line carries the song count: Pop holds one download and Bollywood holds two.
		assertEquals("1 : Songs", rowText(list, rowOf(list, "Pop"), R.id.artist));
		assertEquals("2 : Songs", rowText(list, rowOf(list, "Bollywood"), R.id.artist));

		((EditText) albums.findViewById(R.id.filterAlbumsEditText)).setText("bolly");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bollywood", rowText(list, 0, R.id.title));

		// In the long-press menu, item 1 only raises a toast and item 0 opens the rename dialog.
		longPress(list, 0);
		pick(1);
		assertEquals("Feature will be added in next release", ShadowToast.getTextOfLatestToast());

		longPress(list, 0);
		pick(0);
		// A single space counts as empty, so names are judged after trimming. This refusal comes
		// as an alert, not a toast.
		enter(" ");
		assertEquals("Cannot add : Album name cannot be empty.", TestApp.messageOf(TestApp.alertNow()));
		longPress(list, 0);
		pick(0);
		// "pop" collides with the existing Pop album, so duplicate names are compared without
		// regard to case.
		enter("pop");
		assertEquals("Album name entered , already exists. Please eneter valid name", ShadowToast.getTextOfLatestToast());
		longPress(list, 0);
		pick(0);
		enter("Filmi");
		// The rename is read back through the album id of a song that sits in that album.
		assertEquals("Filmi", AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(tumHiHo.getIntId())).getName());
		TestApp.follow(albums, ZPZreloadedOuterActivity.class);
	}

	@Test
	public void oneAlbumListsOpensAndAddsToPlaylists() {
		// Evening is the only playlist, so item 0 of the add menu targets it and item 1 is the
		// create-new entry.
		new PlaylistManager(main).addPlaylist("Evening");
		// A listed but not downloaded song in Bollywood raises the album's rows from 2 to 3.
		Ringtone later = TestApp.notDownloaded("Shape Of You", "Bollywood");
		ZPZreloadedInnerActivity album = album("Bollywood");
		ListView list = (ListView) album.findViewById(R.id.innerAlbumRingtoneList);
		assertEquals(3, list.getAdapter().getCount());

		longPress(list, indexOf(list, later));
		assertEquals("Need to download the song first to add to the playlist.", ShadowToast.getTextOfLatestToast());

		longPress(list, indexOf(list, channa));
		pick(0);
		assertEquals("Song successfully added to playlist", ShadowToast.getTextOfLatestToast());
		longPress(list, indexOf(list, channa));
		pick(1);
		// An empty playlist name is refused with an alert and adds nothing.
		enter("");
		assertEquals("Cannot add : Playlist name cannot be empty.", TestApp.messageOf(TestApp.alertNow()));
		longPress(list, indexOf(list, channa));
		pick(1);
		enter("Rainy");
		assertEquals(channa.getIntId(), new PlaylistManager(main).getPlaylist("Rainy").getRingtones().get(0).getIntId());
		// Creating Rainy adds channa only there, so Evening keeps just the single entry from
		// pick(0).
		assertEquals(1, new PlaylistManager(main).getPlaylist("Evening").getRingtones().size());

		// A plain click starts the player. The song id travels as a string, together with the name
		// of the launching screen.
		shadowOf(list).performItemClick(indexOf(list, tumHiHo));
		Intent player = shadowOf(album).getNextStartedActivity();
		assertEquals("" + tumHiHo.getIntId(), player.getStringExtra("selectedInner"));
		assertEquals("PreloadedInnerActivity", player.getStringExtra("initiatingActivity"));
	}

	/**
	 * Matches by getIntId, so it finds a song's row under any filter or order. Like rowOf, it
	 * fails with the title when the song is absent.
	 */
	static int indexOf(ListView list, Ringtone song) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Ringtone) list.getAdapter().getItem(i)).getIntId() == song.getIntId()) {
				return i;
			}
		}
		throw new AssertionError(song.getTitle() + " not listed");
	}

	@Test
	public void downloadAllFetchesMissingFilesAndDeleteAllRemovesThem() throws Exception {
		PlaylistManager playlists = new PlaylistManager(main);
		playlists.addPlaylist("Evening");
		playlists.addSongToPlaylist("Evening", tumHiHo.getIntId());
		ZPZreloadedInnerActivity album = album("Bollywood");

		// Once confirmed, Delete all removes both Bollywood files and drops tumHiHo from Evening.
		shadowOf(album).clickMenuItem(R.id.deleteAll);
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		assertNull(RingtoneUtils.getRingtoneUri(tumHiHo.getIntId(), album));
		assertNull(RingtoneUtils.getRingtoneUri(channa.getIntId(), album));
		assertEquals(0, playlists.getPlaylist("Evening").getRingtones().size());

		// AsyncTask work now waits in this executor until runAll, so the test can observe
		// downloads while they are still active.
		PausedExecutorService worker = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		shadowOf(album).clickMenuItem(R.id.downloadAll);
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		// The first run starts the album's two missing downloads, and waitFor holds until both are
		// registered.
		worker.runAll();
		TestApp.waitFor(() -> DownloadManager.activeDownloads.size() == 2);
		// The shareapp button opens the download manager screen, which must list the two active
		// downloads.
		main.findViewById(R.id.shareapp).performClick();
		DownloadManagerActivity downloads = TestApp.follow(main, DownloadManagerActivity.class);
		assertEquals(2, ((ListView) downloads.findViewById(R.id.outerAlbumRingtoneList)).getAdapter().getCount());

		// The second run lets the tasks finish. Files over 50000 bytes show that each song got
		// real content.
		worker.runAll();
		TestApp.waitFor(() -> !DownloadManager.hasActiveDownloads());
		assertTrue(new File(RingtoneUtils.getRingtoneUri(tumHiHo.getIntId(), album).getPath()).length() > 50000);
		assertTrue(new File(RingtoneUtils.getRingtoneUri(channa.getIntId(), album).getPath()).length() > 50000);
	}

	@Test
	public void allSongsListsEverySongFiltersAndOpens() {
		new PlaylistManager(main).addPlaylist("Evening");
		home.findViewById(R.id.songs_page_see_all_song).performClick();
		YAYllSongsInnerActivity all = TestApp.follow(home, YAYllSongsInnerActivity.class);
		ListView list = (ListView) all.findViewById(R.id.innerAllRingtoneList);
		assertEquals(3, list.getAdapter().getCount());
		// In All Songs rows, the artist view shows the album instead.
		assertEquals("Album : Pop", rowText(list, indexOf(list, love), R.id.artist));

		((EditText) all.findViewById(R.id.filterAllSongsEditText)).setText("MEREYA");
		assertEquals(1, list.getAdapter().getCount());
		((EditText) all.findViewById(R.id.filterAllSongsEditText)).setText("pop");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Love Me Like You Do", rowText(list, 0, R.id.title));

		longPress(list, 0);
		pick(0);
		assertEquals(love.getIntId(), new PlaylistManager(main).getPlaylist("Evening").getRingtones().get(0).getIntId());

		// Clicking row 0 of the filtered list opens love, so positions follow the filtered
		// adapter.
		shadowOf(list).performItemClick(0);
		Intent player = shadowOf(all).getNextStartedActivity();
		assertEquals("" + love.getIntId(), player.getStringExtra("selectedInner"));
		assertEquals("AllSongsInnerActivity", player.getStringExtra("initiatingActivity"));
	}
}
