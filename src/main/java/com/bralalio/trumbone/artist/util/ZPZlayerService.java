package com.bralalio.trumbone.artist.util;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.bralalio.trumbone.artist.ZPZlaySongActivity;

/**
 * Runs while the player plays, with an ongoing notification naming the song.
 */
public class ZPZlayerService extends Service {

	static final int NOTIFICATION_ID = 2;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String title = ZPZlaySongActivity.currentRingtone == null ? "" : ZPZlaySongActivity.currentRingtone.getTitle();
		NewDownloadManagerService.showOngoing(this, NOTIFICATION_ID, "Playing", title);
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
}
