package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;

import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.playlist.PlaylistDatabase;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.promo.CrossPromotion;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdRotation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import standin.WebStandIn;

/**
 * What the tests share: the web stand-in of stubs/, started once; the launcher; the app's
 * process-wide state put back between tests, as a new process would have it; and waiting for the
 * app's worker threads.
 */
public class TestApp {

	public static Intent launcherIntent() {
		reset();
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.bholepk.freemusicdownload");
	}

	/** The launcher screen that launch() started last. */
	public static YMYainActivity main;

	/** Starts the app from its launcher, with the web stand-in running. */
	public static YMYainActivity launch() throws Exception {
		WebStandIn.start();
		main = Robolectric.buildActivity(YMYainActivity.class, launcherIntent()).setup().get();
		return main;
	}

	/**
	 * Downloads a song of the stand-in's catalog into the album the way the app does it, and gives
	 * back its row.
	 */
	public static Ringtone download(String title, String file, String album) throws Exception {
		DownloadManager.startDownload(main, "http://songs.example/files/" + file + ".mp3", title, album);
		waitFor(() -> !DownloadManager.hasActiveDownloads());
		return DownloadTest.song(album, title);
	}

	/** Puts a song in the album database without its file, as one not downloaded yet. */
	public static Ringtone notDownloaded(String title, String album) {
		Ringtone song = new AlbumDatabase(main).addRingtone("http://songs.example/files/none.mp3", title, album);
		AlbumRegistry.loadAlbums(main);
		return song;
	}

	/** Starts the screen that the given activity asked for last. */
	public static <T extends Activity> T follow(Activity from, Class<T> type) {
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + type.getSimpleName() + " but got " + intent,
				intent != null && type.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static void reset() {
		AdFrequencyLimiter.count = 0;
		AdFrequencyLimiter.lastShownTime = System.currentTimeMillis();
		AdRotation.callCount = 0;
		DownloadManager.activeDownloads.clear();
		DownloadManager.serviceIntent = null;
		ZPZlaySongActivity.mediaPlayer = null;
		ZPZlaySongActivity.currentRingtone = null;
		ZPZlaySongActivity.playingRingtone = null;
		ZPZlaySongActivity.playingId = -1;
		setStatic(ZPZlaySongOnlineActivity.class, "mediaPlayer", null);
		setStatic(ZPZlaySongOnlineActivity.class, "songReady", false);
		setStatic(ZSZearchSongsActivity.class, "searchResults", new ArrayList<Ringtone>());
		setStatic(CrossPromotion.class, "promoList", null);
		setStatic(PlaylistDatabase.class, "cachedPlaylists", null);
		setStatic(PlaylistDatabase.class, "playlistsChanged", true);
	}

	static void setStatic(Class<?> type, String name, Object value) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Waits for an alert (not a progress dialog) to show, and gives it back. */
	public static AlertDialog alert() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestDialog().isShowing());
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** The alert showing now, after the main looper ran. */
	public static AlertDialog alertNow() {
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	public static String messageOf(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Presses one of the dialog's buttons and runs what it posts. */
	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for up to 20 seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
