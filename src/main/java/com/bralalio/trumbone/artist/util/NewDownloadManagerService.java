package com.bralalio.trumbone.artist.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.download.task.SongDownloadTask;

/**
 * Runs while DownloadManager has downloads, with an ongoing notification of them.
 */
public class NewDownloadManagerService extends Service {

	static final int NOTIFICATION_ID = 1;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		StringBuilder titles = new StringBuilder();
		for (SongDownloadTask task : DownloadManager.activeDownloads.values()) {
			titles.append(titles.length() == 0 ? "" : ", ").append(task.ringtone.getTitle());
		}
		showOngoing(this, NOTIFICATION_ID, "Downloading songs", titles.toString());
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	static void showOngoing(Context context, int id, String title, String text) {
		NotificationManager manager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel("songs", "Songs", NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(context, "songs");
		} else {
			builder = new Notification.Builder(context);
		}
		manager.notify(id, builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
				.setContentText(text).setOngoing(true).build());
	}
}
