/*
 * Checks the song player screen under Robolectric. Setup downloads three songs and tells the
 * shadow MediaPlayer that each file lasts 125000 ms, and play() reaches the player the way a user
 * does, through the library hub and All Songs. ZPZlaySongActivity holds a static mediaPlayer along
 * with currentRingtone and playingRingtone, so tests read state there, and successive player
 * screens share it. Other checks go through PlaylistManager, AlbumRegistry, Preferences and the
 * files under StorageUtils' music directory, while TestApp.alertNow and LibraryTest.pick answer
 * the dialogs the buttons open.
 */
package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.download.task.SongDownloadTask;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.RingtoneUtils;
import com.bralalio.trumbone.artist.util.StorageUtils;
import com.bralalio.trumbone.artist.util.ZPZlayerService;
import com.ringdroid.RingdroidEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	YMYainActivity main;
	Ringtone tumHiHo, channa, love;

	@Before
	public void songs() throws Exception {
		main = TestApp.launch();
		tumHiHo = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		channa = TestApp.download("Channa Mereya", "channa_mereya", "Bollywood");
		love = TestApp.download("Love Me Like You Do", "love_me_like_you_do", "Pop");
		// Registration is keyed by the same DataSource that source() builds, so the lookups in
		// later tests match.
		for (Ringtone song : AlbumRegistry.getAllRingtones()) {
			// The host's part: Robolectric's MediaPlayer is told how long each file plays.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, RingtoneUtils.getRingtoneUri(song.getIntId(), main)),
					new ShadowMediaPlayer.MediaInfo(125000, 0));
		}
	}

	/** Opens the player from the All Songs screen, on the given song. */
	ZPZlaySongActivity play(Ringtone song) {
		main.findViewById(R.id.mylibrary).performClick();
		YHYomeActivity home = TestApp.follow(main, YHYomeActivity.class);
		home.findViewById(R.id.songs_page_see_all_song).performClick();
		YAYllSongsInnerActivity all = TestApp.follow(home, YAYllSongsInnerActivity.class);
		ListView list = (ListView) all.findViewById(R.id.innerAllRingtoneList);
		// The song is located by id through LibraryTest.indexOf, so its row position does not
		// matter.
		shadowOf(list).performItemClick(LibraryTest.indexOf(list, song));
		return TestApp.follow(all, ZPZlaySongActivity.class);
	}

	DataSource source(Ringtone song) {
		return DataSource.toDataSource(main, RingtoneUtils.getRingtoneUri(song.getIntId(), main));
	}

	static String title(Activity player) {
		return ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
	}

	static int image(Activity player, int id) {
		// Returns the resource id that the ImageView's drawable was built from, so icons compare
		// directly with R.drawable constants.
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void playsPausesAndStepsThroughItsListWithWrapping() {
		ZPZlaySongActivity player = play(love);
		assertTrue(ZPZlaySongActivity.mediaPlayer.isPlaying());
		// 125000 ms is 125 s, or 2 minutes 5 seconds, which is shown as 02:05.
		assertEquals("02:05", ((TextView) player.findViewById(R.id.songTotalDurationLabel)).getText().toString());
		// Playback also starts ZPZlayerService, which is found by class name among the started
		// services.
		assertTrue(shadowOf(player).getAllStartedServices().stream()
				.anyMatch(service -> service.getComponent().getClassName().equals(ZPZlayerService.class.getName())));

		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertFalse(ZPZlaySongActivity.mediaPlayer.isPlaying());
		// While playback is paused, the toggle shows zpzlay_new.
		assertEquals(R.drawable.zpzlay_new, image(player, R.id.playDownloadSongPauseOrPlay));
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertTrue(ZPZlaySongActivity.mediaPlayer.isPlaying());

		// The expected next song is computed with the same helper over all registered ringtones,
		// so the test does not depend on their order.
		String order = RingtoneUtils.joinRingtoneIds(AlbumRegistry.getAllRingtones());
		Ringtone next = RingtoneUtils.findNextRingtone(order, love.getIntId(), player);
		player.findViewById(R.id.nextSong).performClick();
		assertEquals(next.getIntId(), ZPZlaySongActivity.currentRingtone.getIntId());
		assertTrue(title(player).startsWith(next.getTitle()));
		// With three songs, three steps back from next cycle round to next again. For example,
		// with order A, B, C and next B, the steps land on A, C (wrapping) and B.
		player.findViewById(R.id.previousSong).performClick();
		player.findViewById(R.id.previousSong).performClick();
		player.findViewById(R.id.previousSong).performClick();
		assertEquals(next.getIntId(), ZPZlaySongActivity.currentRingtone.getIntId());
		// Stepping changes both the song on screen and the one being played.
		assertEquals(next.getIntId(), ZPZlaySongActivity.playingRingtone.getIntId());
	}

	@Test
	public void repeatCyclesAndTheNextPlayerStartsWithTheSavedMode() {
		ZPZlaySongActivity player = play(love);
		// Repeat starts at all. Each click cycles all, off, one, and the choice is saved in
		// Preferences.
		assertEquals(R.drawable.img_btn_repeat_all, image(player, R.id.btnRepeat));
		player.findViewById(R.id.btnRepeat).performClick();
		assertEquals(Preferences.RepeatMode.repeatOff, Preferences.getRepeatMode(player));
		player.findViewById(R.id.btnRepeat).performClick();
		assertEquals(Preferences.RepeatMode.repeatSong, Preferences.getRepeatMode(player));

		// A freshly opened player shows the saved repeat-one mode.
		assertEquals(R.drawable.img_btn_repeat_one, image(play(love), R.id.btnRepeat));
	}

	@Test
	public void addsToAPlaylistAndDeleteRemovesFilesRowAndEntries() {
		new PlaylistManager(main).addPlaylist("Evening");
		ZPZlaySongActivity player = play(channa);
		player.findViewById(R.id.addtofavourite).performClick();
		// Evening is the only playlist, so item 0 of this button's dialog adds channa to it.
		LibraryTest.pick(0);
		assertEquals(channa.getIntId(), new PlaylistManager(main).getPlaylist("Evening").getRingtones().get(0).getIntId());

		// The path is taken before deleting, because afterwards the song no longer resolves
		// through the registry.
		File song = new File(RingtoneUtils.getRingtoneUri(channa.getIntId(), player).getPath());
		player.findViewById(R.id.deleteButton).performClick();
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(song.exists());
		assertNull(AlbumRegistry.getRingtone(channa.getIntId()));
		assertEquals(0, new PlaylistManager(main).getPlaylist("Evening").getRingtones().size());
		// After deletion the player hands over to All Songs and finishes itself.
		TestApp.follow(player, YAYllSongsInnerActivity.class);
		assertTrue(player.isFinishing());
	}

	@Test
	public void ringtoneButtonMakesTheSongTheDefaultRingtone() {
		ZPZlaySongActivity player = play(tumHiHo);
		player.findViewById(R.id.setRingtoneButton).performClick();
		// The button starts the editor for a result. Building the editor with that intent runs its
		// setup, which here saves the ringtone and sets RESULT_OK.
		Intent edit = shadowOf(player).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(RingdroidEditActivity.class, edit).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// The saved copy sits under ringsDir in the music directory, named after the song's file
		// name plus .mp3. Over 50000 bytes means audio was written.
		File ringtone = new File(StorageUtils.getMusicDirectory(player), AppConfig.ringsDir + tumHiHo.getSongFileName() + ".mp3");
		assertTrue(ringtone.length() > 50000);
		assertEquals(Uri.fromFile(ringtone), RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void aSongNotDownloadedOrStillDownloadingShowsItsDialog() {
		Ringtone later = TestApp.notDownloaded("Shape Of You", "Pop");
		ZPZlaySongActivity player = play(later);
		// Pressing play on a song without a file shows the now-downloading alert.
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertEquals("This song is now downloading. Check notification bar for status.", TestApp.messageOf(TestApp.alertNow()));

		// Registering a task in activeDownloads switches the message to the currently-downloading
		// text.
		DownloadManager.activeDownloads.put(later.getIntId(), new SongDownloadTask(player, later));
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertTrue(TestApp.messageOf(TestApp.alertNow()).startsWith("This song is currrently downloading."));
	}

	@Test
	public void theSharedPlayerAndItsPlaylistButtonTakeTheSongOnTheScreen() throws Exception {
		// love is played and then paused, so the next screen starts from the shared player's
		// state.
		play(love).findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		ZPZlaySongActivity player = play(channa);
		// Opening channa points the shared player at channa's file and starts it.
		assertEquals(source(channa), shadowOf(ZPZlaySongActivity.mediaPlayer).getDataSource());
		assertTrue(ZPZlaySongActivity.mediaPlayer.isPlaying());

		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		Ringtone later = TestApp.notDownloaded("Shape Of You", "Pop");
		player = play(later);
		// Copying love's audio to the file name that later would be downloaded to, and registering
		// its media info, makes the not-downloaded song playable.
		File file = new File(StorageUtils.getMusicDirectory(player), AppConfig.songsDir + "/" + later.getSongFileName() + ".mp3");
		Files.copy(new File(RingtoneUtils.getRingtoneUri(love.getIntId(), main).getPath()).toPath(), file.toPath());
		ShadowMediaPlayer.addMediaInfo(source(later), new ShadowMediaPlayer.MediaInfo(125000, 0));
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertEquals(source(later), shadowOf(ZPZlaySongActivity.mediaPlayer).getDataSource());
		assertTrue(ZPZlaySongActivity.mediaPlayer.isPlaying());

		new PlaylistManager(main).addPlaylist("Evening");
		// The playlist button adds the song on screen, later, even though its audio came from
		// love.
		player.findViewById(R.id.addtofavourite).performClick();
		LibraryTest.pick(0);
		assertEquals(later.getIntId(), new PlaylistManager(main).getPlaylist("Evening").getRingtones().get(0).getIntId());
	}

	@Test
	public void anUnreadableSongOpensWithoutAPlayerAndDeleteTakesItOutOfPlaylists() throws Exception {
		PlaylistManager playlists = new PlaylistManager(main);
		playlists.addPlaylist("Evening");
		playlists.addSongToPlaylist("Evening", love.getIntId());
		playlists.addSongToPlaylist("Evening", channa.getIntId());
		play(love);
		// channa's source now throws IOException, and this is registered after love has already
		// loaded into the player.
		ShadowMediaPlayer.addException(source(channa), new IOException("unreadable"));

		ZPZlaySongActivity player = play(channa);
		// The failed load leaves the static player null, and the play button then gives the
		// corrupt-file toast.
		assertNull(ZPZlaySongActivity.mediaPlayer);
		player.findViewById(R.id.playDownloadSongPauseOrPlay).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Downloaded file seems corrupt"));

		player.findViewById(R.id.deleteButton).performClick();
		TestApp.press(TestApp.alertNow(), DialogInterface.BUTTON_POSITIVE);
		// Evening held love and channa. Deleting channa leaves only love's id, and a single id
		// joins to just that number.
		assertEquals("" + love.getIntId(), PlaylistManager.joinSongIds(new PlaylistManager(main).getPlaylist("Evening").getRingtones()));
	}
}
