package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules that the library screens and the player rest on. */
@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

	YMYainActivity main;

	@Before
	public void launch() throws Exception {
		main = TestApp.launch();
	}

	static String ids(List<Ringtone> songs) {
		List<String> ids = new ArrayList<String>();
		for (Ringtone song : songs) {
			ids.add(song.getTitle());
		}
		return String.join(",", ids);
	}

	@Test
	public void songIdsComeInBlocksPerAlbumAndFileNamesFromTitles() {
		Ringtone first = TestApp.notDownloaded("My Song!", "Road Trip");
		Ringtone second = TestApp.notDownloaded("Hello World-2", "ROAD TRIP");
		Ringtone inDefault = TestApp.notDownloaded("Other", AlbumDatabase.defaultAlbumName);

		assertEquals(200001, first.getIntId());
		assertEquals("mysong_2_200001", first.getSongFileName());
		assertEquals(200002, second.getIntId());
		assertEquals("helloworld2_2_200002", second.getSongFileName());
		assertEquals(100001, inDefault.getIntId());
		assertEquals("ROAD TRIP", AlbumRegistry.getAlbum("2").getName());
	}

	@Test
	public void searchesMatchTitleOrAlbumAndTheScreensOwnSkipsSongsNotOnDisk() throws Exception {
		TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		TestApp.notDownloaded("Channa Mereya", "Bollywood");
		TestApp.download("Love Me Like You Do", "love_me_like_you_do", "Pop");

		assertEquals("Channa Mereya,Tum Hi Ho", ids(sorted(AlbumRegistry.searchRingtones("BOLLY"))));
		assertEquals("Tum Hi Ho", ids(AlbumRegistry.searchRingtones("bolly", main)));
		assertEquals("Love Me Like You Do", ids(AlbumRegistry.searchRingtones("like", main)));
		assertEquals("Love Me Like You Do,Tum Hi Ho", ids(sorted(AlbumRegistry.getPlayableRingtones(main))));
		assertEquals(1, AlbumRegistry.searchAlbums("pO").size());
	}

	static List<Ringtone> sorted(List<Ringtone> songs) {
		songs.sort((a, b) -> a.getTitle().compareTo(b.getTitle()));
		return songs;
	}

	@Test
	public void nextAndPreviousWrapAndSkipSongsNotOnDisk() throws Exception {
		Ringtone a = TestApp.download("Tum Hi Ho", "tum_hi_ho", "Bollywood");
		Ringtone gone = TestApp.notDownloaded("Channa Mereya", "Bollywood");
		Ringtone c = TestApp.download("Shape Of You", "shape_of_you", "Bollywood");
		String list = a.getIntId() + "#" + gone.getIntId() + "#" + c.getIntId();

		assertEquals(c.getIntId(), RingtoneUtils.findNextRingtone(list, a.getIntId(), main).getIntId());
		assertEquals(a.getIntId(), RingtoneUtils.findNextRingtone(list, c.getIntId(), main).getIntId());
		assertEquals(a.getIntId(), RingtoneUtils.findPreviousRingtone(list, c.getIntId(), main).getIntId());
		assertEquals(c.getIntId(), RingtoneUtils.findPreviousRingtone(list, a.getIntId(), main).getIntId());
		assertEquals(a.getIntId(), RingtoneUtils.findNextRingtone("" + a.getIntId(), a.getIntId(), main).getIntId());
		assertEquals(gone.getIntId(), RingtoneUtils.findNextRingtone("" + gone.getIntId(), gone.getIntId(), main).getIntId());
		assertEquals(gone.getIntId(), RingtoneUtils.findPreviousRingtone("" + gone.getIntId(), gone.getIntId(), main).getIntId());
		// An id whose digits stand inside an earlier id, as 200001 in 1200001.
		String longer = (a.getIntId() + 1000000) + "#" + list;
		assertEquals(c.getIntId(), RingtoneUtils.findNextRingtone(longer, a.getIntId(), main).getIntId());
		longer = (c.getIntId() + 1000000) + "#" + list;
		assertEquals(a.getIntId(), RingtoneUtils.findPreviousRingtone(longer, c.getIntId(), main).getIntId());

		assertEquals("02:05", RingtoneUtils.formatDuration(125000));
		assertEquals("60:00", RingtoneUtils.formatDuration(3600000));
		assertNull(RingtoneUtils.joinRingtoneIds(new ArrayList<Ringtone>()));
	}

	@Test
	public void playlistsKeepEachSongOnceAndDropItEverywhere() {
		Ringtone a = TestApp.notDownloaded("Tum Hi Ho", "Bollywood");
		Ringtone b = TestApp.notDownloaded("Channa Mereya", "Bollywood");
		PlaylistManager playlists = new PlaylistManager(main);
		playlists.addPlaylist("First");
		playlists.addPlaylist("Second");

		assertTrue(playlists.addSongToPlaylist("Second", a.getIntId()));
		assertTrue(playlists.addSongToPlaylist("Second", b.getIntId()));
		assertFalse(playlists.addSongToPlaylist("Second", a.getIntId()));
		String joined = PlaylistManager.joinSongIds(playlists.getPlaylist("Second").getRingtones());
		assertEquals(a.getIntId() + "#" + b.getIntId(), joined);
		assertEquals(joined, PlaylistManager.joinSongIds(PlaylistManager.parseSongIds(joined)));
		assertEquals(0, PlaylistManager.parseSongIds("").size());

		assertFalse(playlists.removeSongFromPlaylist("First", a.getIntId()));
		playlists.removeSongFromAllPlaylists(a.getIntId());
		assertEquals("" + b.getIntId(), PlaylistManager.joinSongIds(playlists.getPlaylist("Second").getRingtones()));
		assertTrue(playlists.removeSongFromPlaylist("Second", b.getIntId()));
		assertEquals(0, playlists.getPlaylist("Second").getRingtones().size());
	}

	@Test
	public void repeatModeDefaultsToAllAndIsKept() {
		assertEquals(Preferences.RepeatMode.repeatAll, Preferences.getRepeatMode(main));
		Preferences.setRepeatMode(main, Preferences.RepeatMode.repeatSong);
		assertEquals(Preferences.RepeatMode.repeatSong, Preferences.getRepeatMode(main));
	}
}
