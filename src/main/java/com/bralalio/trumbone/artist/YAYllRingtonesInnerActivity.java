package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.promo.CrossPromotion;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;
import com.ringdroid.RingdroidEditActivity;

import java.util.List;

public class YAYllRingtonesInnerActivity extends Activity {

	RingtoneAlbumAdapter adapter;
	Context activityContext = YAYllRingtonesInnerActivity.this;
	ListView ringtoneList;
	List<Ringtone> ringtones;
	RingtoneAlbumAdapter filteredAdapter;
	List<Ringtone> filteredRingtones;
	EditText filterEditText;
	private AdShower adManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_allringtones_inner);

		adManager = new AdShower(activityContext, true, true);
		adManager.loadAds();

		ringtoneList = (ListView) findViewById(R.id.innerAllRingtoneList);
		ringtones = AlbumRegistry.getPlayableRingtones(activityContext);
		CrossPromotion.showPromo(YAYllRingtonesInnerActivity.this);
		if(ringtones != null && ringtones.size() != 0)
		{
			if(ringtones.size() < AlbumRegistry.getAllRingtones().size())
			{
				new AlertDialog.Builder(activityContext)
				.setTitle("Set Ringtones Here.")
				.setMessage(
						"Not all ringtones are available. Download all / your favourite songs from the songs section and they will be automatically available here for setting as ringtone / notification tone / assign to contact.")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNeutralButton("Ok", null).show();
			}
			adapter = new RingtoneAlbumAdapter(this, ringtones);
			ringtoneList.setAdapter(adapter);
	
			ringtoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView parent, View view, int position,
					long id) {
					
					if(AdFrequencyLimiter.tryShowAd(adManager)){
						// an ad was shown instead
					}else{
						Ringtone selected = (Ringtone) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(Intent.ACTION_EDIT,
								RingtoneUtils.getRingtoneUri(
										selected.getIntId(),
										YAYllRingtonesInnerActivity.this),
								YAYllRingtonesInnerActivity.this,
								RingdroidEditActivity.class);
		
						intent.putExtra("ringtoneId", "" + selected.getIntId());
						startActivityForResult(intent, 1);
					}
					
				}
			});
	
			filterEditText = (EditText) findViewById(R.id.filterAllSongsEditText);
			filterEditText.addTextChangedListener(new TextWatcher() {
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					filteredRingtones = AlbumRegistry.searchRingtones(
							filterEditText.getText().toString(), activityContext);
					filteredAdapter = new RingtoneAlbumAdapter(YAYllRingtonesInnerActivity.this,
							filteredRingtones);
					ringtoneList.setAdapter(filteredAdapter);
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
	
				}
	
				@Override
				public void afterTextChanged(Editable s) {
	
				}
			});
	
			AdBannerHelper.loadAd(this);
		}else {
			new AlertDialog.Builder(activityContext)
			.setTitle("No Ringtones Available.")
			.setMessage(
					"Please download songs from the songs section and they will be automatically available here for setting as ringtone / notification tone / assign to contact.")
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setNeutralButton("Ok", null).show();
			AdBannerHelper.loadAd(YAYllRingtonesInnerActivity.this);
		}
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
