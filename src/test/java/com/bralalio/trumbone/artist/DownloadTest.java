package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** Searches for the query and opens its first result. */
	static ZPZlaySongOnlineActivity openResult(String query) throws Exception {
		ZSZearchSongsActivity search = SearchTest.openSearch();
		ListView results = SearchTest.search(search, query);
		shadowOf(results).performItemClick(0);
		return TestApp.follow(search, ZPZlaySongOnlineActivity.class);
	}

	static int imageOf(ZPZlaySongOnlineActivity screen) {
		return shadowOf(((ImageView) screen.findViewById(R.id.playSongOnlineButton)).getDrawable()).getCreatedFromResId();
	}

	/** Presses Download and waits for the link check's dialog. */
	static AlertDialog pressDownload(ZPZlaySongOnlineActivity screen) throws Exception {
		screen.findViewById(R.id.downloadSong).performClick();
		return TestApp.alert();
	}

	static void waitForDownloads() throws Exception {
		TestApp.waitFor(() -> !DownloadManager.hasActiveDownloads());
	}

	static Ringtone song(String album, String title) {
		for (Album a : AlbumRegistry.getAlbums()) {
			for (Ringtone r : a.getRingtones()) {
				if (a.getName().equals(album) && r.getTitle().equals(title)) {
					return r;
				}
			}
		}
		return null;
	}

	@Test
	public void playStreamsTheResultAndToggles() throws Exception {
		ZPZlaySongOnlineActivity screen = openResult("tum hi ho");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://songs.example/files/tum_hi_ho.mp3"),
				new ShadowMediaPlayer.MediaInfo(4000, 0));

		screen.findViewById(R.id.playSongOnlineButton).performClick();
		TestApp.waitFor(() -> imageOf(screen) == R.drawable.zpzause_new);
		screen.findViewById(R.id.playSongOnlineButton).performClick();
		assertEquals(R.drawable.zpzlay_new, imageOf(screen));
	}

	@Test
	public void aStreamThatFailsWhilePreparingEndsTheWait() throws Exception {
		ZPZlaySongOnlineActivity screen = openResult("tum hi ho");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://songs.example/files/tum_hi_ho.mp3"),
				new ShadowMediaPlayer.MediaInfo(4000, -1));
		Field field = ZPZlaySongOnlineActivity.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);

		screen.findViewById(R.id.playSongOnlineButton).performClick();
		android.app.Dialog wait = ShadowDialog.getLatestDialog();
		TestApp.waitFor(() -> field.get(null) != null
				&& shadowOf((MediaPlayer) field.get(null)).getState() == ShadowMediaPlayer.State.PREPARING);
		shadowOf((MediaPlayer) field.get(null)).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		TestApp.waitFor(() -> !wait.isShowing());
		assertEquals(R.drawable.zpzlay_new, imageOf(screen));
	}

	@Test
	public void aLinkThatIsDownShowsTheAlert() throws Exception {
		ZPZlaySongOnlineActivity screen = openResult("tum hi ho");
		screen.songUrl = "http://songs.example/files/gone.mp3";

		screen.findViewById(R.id.playSongOnlineButton).performClick();
		assertTrue(TestApp.messageOf(TestApp.alert()).startsWith("Song link seems down"));
	}

	@Test
	public void addToDefaultStoresTheSongAndItsFile() throws Exception {
		ZPZlaySongOnlineActivity screen = openResult("channa mereya");

		pressDownload(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitForDownloads();

		Ringtone song = song("Unnamed Album", "Channa Mereya");
		assertNotNull(song);
		File file = new File(RingtoneUtils.getRingtoneUri(song.getIntId(), screen).getPath());
		assertEquals(192 * 1000 / 8 * 4, file.length());
		assertEquals("Channa Mereya : Song downloaded", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void yesPicksAnAlbumOrAddsANamedOne() throws Exception {
		ZPZlaySongOnlineActivity screen = openResult("perfect love song");
		pressDownload(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ZSZelectAlbumActivity picker = TestApp.follow(screen, ZSZelectAlbumActivity.class);

		picker.findViewById(R.id.addNewAlbumButton).performClick();
		AlertDialog nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Cannot add : Album Name name cannot be empty.", TestApp.messageOf(TestApp.alert()));
		assertFalse(DownloadManager.hasActiveDownloads());

		picker.findViewById(R.id.addNewAlbumButton).performClick();
		nameDialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) shadowOf(nameDialog).getView()).setText("Road Trip");
		nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForDownloads();
		assertNotNull(song("Road Trip", "Perfect Love Song"));
		assertTrue(picker.isFinishing());

		pressDownload(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		picker = TestApp.follow(screen, ZSZelectAlbumActivity.class);
		ListView albums = (ListView) picker.findViewById(R.id.allAlbumList);
		int roadTrip = AlbumRegistry.getAlbums().indexOf(AlbumRegistry.getAlbum(song("Road Trip", "Perfect Love Song").getIntId() / 100000 + ""));
		shadowOf(albums).performItemClick(roadTrip);
		waitForDownloads();
		assertEquals(2, AlbumRegistry.getAlbum(song("Road Trip", "Perfect Love Song").getIntId() / 100000 + "").getRingtones().size());
	}
}
