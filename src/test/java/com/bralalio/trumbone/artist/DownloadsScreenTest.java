package com.bralalio.trumbone.artist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.download.task.SongDownloadTask;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.StorageUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

	@After
	public void realExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void aRunningDownloadIsListedAndCancelRemovesFileRowAndTask() throws Exception {
		ZPZlaySongOnlineActivity online = DownloadTest.openResult("shape of you");
		// The download's worker is held, so that it is still running when the screen opens.
		PausedExecutorService worker = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(worker);
		DownloadTest.pressDownload(online).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.waitFor(() -> DownloadManager.hasActiveDownloads());
		Ringtone song = DownloadManager.activeDownloads.values().iterator().next().ringtone;
		File file = new File(StorageUtils.getMusicDirectory(online).getPath() + AppConfig.songsDir + "/" + song.getSongFileName() + ".mp3");
		file.getParentFile().mkdirs();
		file.createNewFile();

		TestApp.main.findViewById(R.id.shareapp).performClick();
		DownloadManagerActivity screen = TestApp.follow(TestApp.main, DownloadManagerActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.outerAlbumRingtoneList);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("Shape Of You - " + song.getIntId(), ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("Progress Percetage : 0 / 100", ((TextView) row.findViewById(R.id.progress)).getText().toString());

		row.findViewById(R.id.list_image).performClick();
		TestApp.press(TestApp.alert(), DialogInterface.BUTTON_POSITIVE);

		assertFalse(file.exists());
		assertNull(new AlbumDatabase(screen).getRingtone("" + song.getIntId(), new AlbumDatabase(screen).getReadableDatabase()));
		assertFalse(DownloadManager.isDownloading(song));

		// Leaving the screen stops its refresh timer.
		ActivityController<DownloadManagerActivity> left = Robolectric.buildActivity(DownloadManagerActivity.class).setup().destroy();
		assertThrows(IllegalStateException.class, () -> left.get().refreshTimer.schedule(new TimerTask() {
			public void run() {
			}
		}, 0));
	}

	@Test
	public void aDownloadCancelledBeforeItsFileOpensLeavesNoFile() throws Exception {
		YMYainActivity main = TestApp.launch();
		// A song server of the test's own on this machine, whose answers after the first (the
		// link check) wait until the download is cancelled.
		ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		CountDownLatch waiting = new CountDownLatch(1), cancelled = new CountDownLatch(1);
		Thread songServer = new Thread(() -> {
			try {
				for (int request = 0; request < 3; request++) {
					Socket socket = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					while (!in.readLine().isEmpty()) {
					}
					if (request > 0) {
						waiting.countDown();
						cancelled.await(20, TimeUnit.SECONDS);
					}
					socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 60000\r\nConnection: close\r\n\r\n".getBytes());
					socket.getOutputStream().write(new byte[60000]);
					socket.close();
				}
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		songServer.start();

		DownloadManager.startDownload(main, "http://" + server.getInetAddress().getHostAddress() + ":" + server.getLocalPort() + "/slow.mp3", "Slow Song", "Bollywood");
		SongDownloadTask task = DownloadManager.activeDownloads.values().iterator().next();
		assertTrue(waiting.await(20, TimeUnit.SECONDS));
		DownloadManager.cancelDownload(task.ringtone, main);
		cancelled.countDown();
		songServer.join();
		TestApp.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
		server.close();

		assertFalse(new File(StorageUtils.getMusicDirectory(main).getPath() + AppConfig.songsDir + "/" + task.ringtone.getSongFileName() + ".mp3").exists());
	}
}
