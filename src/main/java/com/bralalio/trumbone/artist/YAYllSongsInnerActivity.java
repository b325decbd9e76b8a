package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.playlist.Playlist;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.promo.CrossPromotion;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import java.util.ArrayList;
import java.util.List;

public class YAYllSongsInnerActivity extends Activity {

	RingtoneAlbumAdapter adapter;
	Context activityContext = YAYllSongsInnerActivity.this;
	ListView ringtoneList;
	List<Ringtone> ringtones;
	RingtoneAlbumAdapter filteredAdapter;
	List<Ringtone> filteredRingtones;
	EditText filterEditText;
	private PlaylistManager playlistManager;
	private AdShower adManager;
	String newPlaylistName = null;
	boolean songAdded = false;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_allsongs_inner);

		playlistManager = new PlaylistManager(YAYllSongsInnerActivity.this);
		
		ringtoneList = (ListView) findViewById(R.id.innerAllRingtoneList);
		ringtones = AlbumRegistry.getAllRingtones();
		adapter = new RingtoneAlbumAdapter(YAYllSongsInnerActivity.this, ringtones);
		ringtoneList.setAdapter(adapter);
		
		adManager = new AdShower(activityContext, true, true);
		adManager.loadAds();
		
		CrossPromotion.showPromo(YAYllSongsInnerActivity.this);
		
		ringtoneList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position,
				long id) {
	
				if (AdFrequencyLimiter.tryShowAd(adManager)) {
					// an ad was shown instead
				} else {
					Ringtone selected = (Ringtone) parent.getItemAtPosition(position);
					Intent intent = new Intent(getApplicationContext(), ZPZlaySongActivity.class);
					intent.putExtra("selectedInner", "" + selected.getIntId());
					intent.putExtra("initiatingActivity", "AllSongsInnerActivity");
	
					startActivity(intent);
				}
			}
		});
		
		ringtoneList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				final Ringtone selected = (Ringtone) parent.getItemAtPosition(position);
				if (RingtoneUtils.getRingtoneUri(selected.getIntId(),
						activityContext) == null
						|| DownloadManager.isDownloading(selected)) {
					Toast.makeText(
							activityContext,
							"Need to download the song first to add to the playlist.",
							Toast.LENGTH_SHORT).show();
					
				}else {
					final List<Playlist> items = playlistManager.getAllPlaylists();
					final ArrayList<String> listItems = new ArrayList<String>();
					if (items != null && items.size() > 0) {
						for (Playlist playlist : playlistManager.getAllPlaylists()) {
							listItems.add(playlist.getName());
						}
					}
					
					listItems.add("Create New");
		
					final CharSequence[] playlistNames = listItems
							.toArray(new CharSequence[listItems.size()]);
					new AlertDialog.Builder(activityContext)
							.setTitle("Add Song To Playlist :")
							.setItems(playlistNames,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
	
											String selectedItem = listItems
													.get(which);
	
											if (!selectedItem
													.equals("Create New")) {
												songAdded = playlistManager
														.addSongToPlaylist(
																selectedItem,
																selected.getIntId());
												if (songAdded) {
													Toast.makeText(
															activityContext,
															"Song successfully added to playlist",
															Toast.LENGTH_SHORT)
															.show();
												} else {
													Toast.makeText(
															activityContext,
															"Song already present in playlist. No need to add.",
															Toast.LENGTH_SHORT)
															.show();
												}
											} else {
												final EditText input = new EditText(
														activityContext);
												input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
												input.setMaxLines(1);
												input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
														50) });
	
												new AlertDialog.Builder(
														activityContext)
														.setTitle("Add New Playlist")
														.setMessage(
																"Enter the name of the playlist you want to add.")
														.setIcon(
																android.R.drawable.ic_dialog_alert)
														.setView(input)
														.setPositiveButton(
																android.R.string.yes,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int whichButton) {
																		newPlaylistName = input
																				.getText()
																				.toString()
																				.trim();
	
																		if (newPlaylistName == null
																				|| newPlaylistName
																						.trim()
																						.equalsIgnoreCase(
																								"")) {
																			new AlertDialog.Builder(
																					activityContext)
																					.setCancelable(
																							true)
																					.setMessage(
																							"Cannot add : Playlist name cannot be empty.")
																					.setPositiveButton(
																							"Ok",
																							null)
																					.show();
																		} else {
																			boolean exists = false;
																			for (Playlist playlist : playlistManager
																					.getAllPlaylists()) {
																				if (playlist
																						.getName()
																						.equalsIgnoreCase(
																								newPlaylistName)) {
																					exists = true;
																					newPlaylistName = playlist.getName();
																				}
																			}
																			if (!exists)
																				playlistManager
																						.addPlaylist(newPlaylistName);
	
																			songAdded = playlistManager
																					.addSongToPlaylist(
																							newPlaylistName,
																							selected.getIntId());
	
																			if (songAdded) {
																				Toast.makeText(
																								activityContext,
																								"Song successfully added to playlist",
																								Toast.LENGTH_SHORT)
																						.show();
																			} else {
																				Toast.makeText(
																								activityContext,
																								"Song already present in playlist. No need to add.",
																								Toast.LENGTH_SHORT)
																						.show();
																			}
																		}
	
																	}
																})
														.setNegativeButton(
																android.R.string.no,
																null).show();
	
											}
	
										}
	
									}).show();
				}
				return true;
			}
		});
		
		filterEditText = (EditText) findViewById(R.id.filterAllSongsEditText);
		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filteredRingtones = AlbumRegistry.searchRingtones(
						filterEditText.getText().toString());
				filteredAdapter = new RingtoneAlbumAdapter(YAYllSongsInnerActivity.this,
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
	}

	@Override
	public void onBackPressed() {
		
		if (adManager.isReady()) {
			if (AdFrequencyLimiter.tryShowAd(adManager)) {

			}else {
				super.onBackPressed();
			}
		}
	}
	
}
