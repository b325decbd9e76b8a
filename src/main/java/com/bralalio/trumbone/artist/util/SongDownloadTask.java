package com.bralalio.trumbone.artist.util;

import android.content.Context;
import android.os.AsyncTask;

import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.util.ArrayList;
import java.util.List;

/**
 * Download All of one album: finds the album's songs whose files are missing, then hands each to
 * DownloadManager, so that they show on the downloads screen.
 */
public class SongDownloadTask extends AsyncTask {

	private Context context;
	private Album album;

	public SongDownloadTask(Context context, Album album) {
		this.context = context;
		this.album = album;
	}

	@Override
	protected Object doInBackground(Object... params) {
		List<Ringtone> missing = new ArrayList<Ringtone>();
		for (Ringtone ringtone : album.getRingtones()) {
			if (RingtoneUtils.getRingtoneUri(ringtone.getIntId(), context) == null
					&& !DownloadManager.isDownloading(ringtone)) {
				missing.add(ringtone);
			}
		}
		return missing;
	}

	@Override
	protected void onPostExecute(Object missing) {
		for (Ringtone ringtone : (List<Ringtone>) missing) {
			DownloadManager.download(context, ringtone);
		}
	}
}
