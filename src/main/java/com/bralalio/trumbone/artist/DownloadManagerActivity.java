package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.util.AdBannerHelper;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadManagerActivity extends Activity {

	Context activityContext = DownloadManagerActivity.this;
	Timer refreshTimer;
	DownloadListAdapter adapter;
	ListView ringtoneList;
	AlbumDatabase downloadHelper = null;
	private AdShower adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);

		ringtoneList = (ListView) findViewById(R.id.outerAlbumRingtoneList);
		adapter = new DownloadListAdapter(activityContext,
				DownloadManager.activeDownloads);
		ringtoneList.setAdapter(adapter);

		downloadHelper = new AlbumDatabase(activityContext);
		adManager = new AdShower(activityContext, true, true);
		adManager.loadAds();

		ringtoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
					long id) {

				AdFrequencyLimiter.tryShowAd(adManager);
			}
		});

		AdBannerHelper.loadAd(this);

		refreshTimer = new Timer();
		refreshTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				DownloadManagerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshList();
					}
				});
			}
		}, 0, 1000);
	}

	private void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		refreshTimer.cancel();
	}

	@Override
	public void onBackPressed() {

		if (adManager.isReady()) {

			if (AdFrequencyLimiter.tryShowAd(adManager)) {

			} else {
				super.onBackPressed();
			}
		}
	}

}
