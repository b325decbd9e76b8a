/*
 * Plays one downloaded song on screen through a static MediaPlayer that outlives this activity, so
 * music keeps going after the screen closes and a reopened screen can pick up the same player.
 * onCreate reads the chosen song id and a contextual id list from the intent, starts
 * ZPZlayerService, wires every button, then either starts playback (file present and not
 * downloading) or hides the controls and turns the play button into a download-status prompt. A
 * Timer ticks each second on its own thread to move the seek bar and posts to progressHandler,
 * which updates the time label on the UI thread. Three repeat flags loaded from Preferences steer
 * the completion listener, and next, previous and repeat-all walk the ringtoneIds list. Most
 * button taps first go through AdFrequencyLimiter, which may use up the tap to show an ad.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.playlist.Playlist;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.ImageResources;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.Preferences.RepeatMode;
import com.bralalio.trumbone.artist.util.RingtoneUtils;
import com.bralalio.trumbone.artist.util.StorageUtils;
import com.bralalio.trumbone.artist.util.ZPZlayerService;
import com.ringdroid.RingdroidEditActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared static state (player, shown song, playing song) is read and written by listener callbacks
 * and by later instances of this screen, so every path that swaps the song updates mediaPlayer,
 * playingRingtone and currentRingtone together.
 */
public class ZPZlaySongActivity extends Activity {

	/**
	 * Static so it survives this activity; onDestroy releases it only when it is not playing, and
	 * onCreate reuses it when it already holds the selected song.
	 */
	public static MediaPlayer mediaPlayer = null;
	/**
	 * The song shown on screen; next, previous and repeat-all move it, and it is the starting
	 * point for each findNextRingtone or findPreviousRingtone call.
	 */
	public static Ringtone currentRingtone = null;
	/**
	 * The song loaded into mediaPlayer. onCreate falls back to it when the intent gives no
	 * selectedInner id, so it must be non-null in that case.
	 */
	public static Ringtone playingRingtone = null;
	/**
	 * Id of playingRingtone taken when onCreate starts, before currentRingtone changes, and
	 * compared with the selected id to decide whether the existing player can be kept.
	 */
	public static int playingId = -1;
	/**
	 * Built on the UI thread in onCreate, so messages sent from the timer thread are handled on
	 * the UI thread where the label can be changed.
	 */
	Handler progressHandler;
	ImageView thumbnailImage;
	Intent serviceIntent;
	Context context;
	/**
	 * Read and written by the add-to-playlist dialogs and by delete, which removes the song from
	 * every playlist.
	 */
	private PlaylistManager playlistStore;
	private AdShower adController;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.zmzp_player);
		// Keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Load Ad
		AdBannerHelper.loadAd(this);

		context = this;
		playlistStore = new PlaylistManager(this);

		// Passed to each AdFrequencyLimiter.tryShowAd call and checked by onBackPressed before
		// leaving the screen.
		adController = new AdShower(context, true, true);
		adController.loadAds();

		// Loaded here, shown only from onBackPressed and only once isLoaded reports true.
		interstitialAd = new InterstitialAd(context);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitialAd.loadAd(adRequest);

		// Load in the potential selectedInner value
		String sInnerId = getIntent().getStringExtra(SELECTED_INNER);
		// The id travels as a string extra; Integer.parseInt throws NumberFormatException for text
		// that is not a whole number.
		int selectedId = -1;
		if (sInnerId != null) {
			selectedId = Integer.parseInt(sInnerId);
		}
		// No extra, or an extra of "-1", falls back to the song already held by the player.
		if (selectedId == -1) {
			selectedId = playingRingtone.getIntId();
		}
		// A joined id string handed unchanged to RingtoneUtils for next and previous lookups, so
		// its format is whatever joinRingtoneIds produces.
		ringtoneIds = getIntent().getStringExtra("contextualPlaylist");
		initiatingActivity = getIntent().getStringExtra("initiatingActivity");
		// Without a playlist, fall back to all ringtones
		if (ringtoneIds == null || ringtoneIds.equals("")) {
			// Null or empty means the screen was opened without a list, so next and previous step
			// through every ringtone in AlbumRegistry.
			ringtoneIds  = RingtoneUtils.joinRingtoneIds(AlbumRegistry.getAllRingtones());
		}

		// Explicit component intent; the same serviceIntent is used in onDestroy to stop the
		// service.
		final ComponentName service = new ComponentName(getPackageName(), ZPZlayerService.class.getName());
		serviceIntent =new Intent().setComponent(service); 
		startService(serviceIntent);

		LinearLayout myLayout = (LinearLayout) this.findViewById(R.id.playsongfocus);
		myLayout.requestFocus();

		// Read before currentRingtone is replaced, so it reflects what the static player held from
		// an earlier screen.
		if (playingRingtone != null)
			playingId = playingRingtone.getIntId();
		currentRingtone =  AlbumRegistry.getRingtone(selectedId);
		songTitle = ((TextView) findViewById(R.id.songTitle));
		// Uses "Title - Album " here, while track changes later use "Title ( Album )".
		songTitle.setText(currentRingtone.getTitle()+" - "+AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(currentRingtone.getIntId())).getName()+" ");
		totalDurationLabel = ((TextView) findViewById(R.id.songTotalDurationLabel));
		currentDurationLabel = ((TextView) findViewById(R.id.songCurrentDurationLabel));
		currentDurationLabel.setText("");

		progressHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The label only moves while playing; when paused it keeps its last value.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					currentDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getCurrentPosition()));
				}
			}
		};

		thumbnailImage = ((ImageView) findViewById(R.id.songThumbnailImage));
		thumbnailImage.setImageResource(ImageResources.getBigDrawable(RingtoneUtils.toId(currentRingtone.getIntId())));

		playPauseButton = ((ImageView) findViewById(R.id.playDownloadSongPauseOrPlay));

		// These calls assign the view fields (seekBar, repeatButton, nextButton and the rest) that
		// both branches below use, so they must run before the branch. setupRepeatButton also sets
		// the repeat flags before any completion callback can fire.
		setupSeekBar(context);
		setupRepeatButton();
		setupTrackButtons();
		setupFavouriteButton();
		setupDeleteButton();
		hideLyricsButton();
		setupRingtoneButton();

		// A null uri or an in-progress download sends the screen to the else branch, where nothing
		// plays until the play button is tapped.
		songUri = RingtoneUtils.getRingtoneUri(currentRingtone.getIntId(), getApplicationContext());
		if (null != songUri && ! DownloadManager.isDownloading(currentRingtone)) {
			playPauseButton.setImageResource(R.drawable.zpzlay_new);
			// A player that holds another song, playing or paused, is released and rebuilt. If it
			// holds the same id, it keeps running, so reopening the screen does not restart the
			// track. create gives null for a file that cannot be read.
			if (mediaPlayer == null) {
				mediaPlayer = MediaPlayer.create(context, songUri);
			} else {
				if (playingId != currentRingtone.getIntId()){
					mediaPlayer.release();
					mediaPlayer = MediaPlayer.create(context, songUri);
				}
			}
			// Start playing song.
			if (mediaPlayer != null) {
				// A kept player that is already playing is not restarted, and playingRingtone is
				// only updated when playback actually starts here.
				if (!mediaPlayer.isPlaying()){ 
					playingRingtone = currentRingtone;
					mediaPlayer.start();
				}
				totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
				playPauseButton.setImageResource(R.drawable.zpzause_new);
			}
			if (mediaPlayer!=null){
				// Exactly one of repeatOff, repeatSong and repeatAll is true. repeatSong replays
				// the same prepared player. repeatAll moves along ringtoneIds and replays in
				// place when the next id equals the current one, as in a one-song list.
				mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
					@Override
					public void onCompletion(MediaPlayer mPlayer) {
						if (repeatOff){
							playPauseButton.setImageResource(R.drawable.zpzlay_new);
						} else if (repeatSong){
							playingRingtone = currentRingtone;
							mediaPlayer.start();
							totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
							playPauseButton.setImageResource(R.drawable.zpzause_new);
						} else if (repeatAll){
							Ringtone nextRingtone = RingtoneUtils.findNextRingtone(ringtoneIds, currentRingtone.getIntId(), context);
							if (nextRingtone.getIntId() == currentRingtone.getIntId()){
								playingRingtone = currentRingtone;
								mediaPlayer.start();
								totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
								playPauseButton.setImageResource(R.drawable.zpzause_new);
							} else {
								// The view is looked up again and reassigned to the field before
								// the next song's artwork is set.
								thumbnailImage = ((ImageView) findViewById(R.id.songThumbnailImage));
								thumbnailImage.setImageResource(ImageResources.getBigDrawable(RingtoneUtils.toId(nextRingtone.getIntId())));
								songTitle.setText(nextRingtone.getTitle()+" ( "+
										AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(nextRingtone.getIntId())).getName()+" )");
								lyricsButton.setVisibility(ImageButton.GONE);
								Uri songUrl = RingtoneUtils.getRingtoneUri(nextRingtone.getIntId(), getApplicationContext());
								try{
									// reset, setDataSource, prepare is the order MediaPlayer needs
									// to reuse one instance for a new file. If any step throws,
									// the exception is swallowed and playingRingtone keeps the old
									// song.
									mediaPlayer.reset();
									mediaPlayer.setDataSource(context, songUrl);
									mediaPlayer.prepare();
									playingRingtone = nextRingtone;
									mediaPlayer.start();
								} catch (Exception e){/*Try again*/}
								totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
								if (mediaPlayer != null)
									seekBar.setMax(mediaPlayer.getDuration());
								playPauseButton.setImageResource(R.drawable.zpzause_new);
								// Set last so the next completion looks up the song after this
								// one.
								currentRingtone = nextRingtone;
							}
						
						}
					}
				});

			}
			// Seek bar progress is in milliseconds, the same unit as getDuration and seekTo; a
			// 180000 ms track gives a bar of 0 to 180000.
			if (mediaPlayer != null)
				seekBar.setMax(mediaPlayer.getDuration());
			// Replaces the play button's click listener so later taps toggle pause and play.
			setupPlayPauseButton(currentRingtone, context);
			// Each call makes a new Timer and stores it in progressTimer; delete and onDestroy
			// cancel the one held there.
			startProgressTimer();
		} else { 
			// Hide playback buttons
			seekBar.setVisibility(SeekBar.GONE);
			repeatButton.setVisibility(ImageButton.GONE);
			nextButton.setVisibility(ImageButton.GONE);
			previousButton.setVisibility(ImageButton.GONE);
			favouriteButton.setVisibility(ImageButton.GONE);
			deleteButton.setVisibility(ImageButton.GONE);
			lyricsButton.setVisibility(ImageButton.GONE);
			ringtoneButton.setVisibility(ImageButton.GONE);

			playPauseButton.setOnClickListener( new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A true result means the tap was used to show an ad and nothing else happens.
					if (AdFrequencyLimiter.tryShowAd(adController)) {
						return;
					}
					// The uri is checked again at tap time, so a download that finished after the
					// screen opened can play now.
					Uri downloadedRingtoneUrl = RingtoneUtils.getRingtoneUri(currentRingtone.getIntId(),getApplicationContext());
					if (downloadedRingtoneUrl != null && ! DownloadManager.isDownloading(currentRingtone)) {
						// Working with downloaded ringtone only
						// Show playback buttons
						seekBar.setVisibility(SeekBar.VISIBLE);
						repeatButton.setVisibility(ImageButton.VISIBLE);
						nextButton.setVisibility(ImageButton.VISIBLE);
						previousButton.setVisibility(ImageButton.VISIBLE);
						favouriteButton.setVisibility(ImageButton.VISIBLE);
						deleteButton.setVisibility(ImageButton.VISIBLE);
						// A player left from another song, playing or paused, is released. create
						// gives null for a file that cannot be read.
						if (mediaPlayer == null) {
							try{
								mediaPlayer = MediaPlayer.create(context, downloadedRingtoneUrl);
							} catch (Exception e){/*Try again*/}
						} else {
							mediaPlayer.release();
							try{
								mediaPlayer = MediaPlayer.create(context, downloadedRingtoneUrl);
							} catch (Exception e){/*Try again*/}
						}
						// playingRingtone points at this song even though the player is not
						// started here.
						playingRingtone = currentRingtone;
						if (mediaPlayer != null)
							totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
						// The player is prepared but not started, so the icon stays on play; the
						// next tap goes to the listener installed by setupPlayPauseButton and
						// starts it.
						playPauseButton.setImageResource(R.drawable.zpzlay_new);
						if (mediaPlayer!=null){
							// Same repeat handling as the listener in the playing branch,
							// installed on the newly created player.
							mediaPlayer.setOnCompletionListener(new OnCompletionListener(){
								@Override
								public void onCompletion(MediaPlayer mPlayer) {
									if (repeatOff){
										playPauseButton.setImageResource(R.drawable.zpzlay_new);
									} else if (repeatSong){
										playingRingtone = currentRingtone;
										mediaPlayer.start();
										totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
										playPauseButton.setImageResource(R.drawable.zpzause_new);
									} else if (repeatAll){
										Ringtone nextRingtone = RingtoneUtils.findNextRingtone(ringtoneIds, currentRingtone.getIntId(), context);
										if (nextRingtone.getIntId() == currentRingtone.getIntId()){
											playingRingtone = nextRingtone;
											mediaPlayer.start();
											totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
											playPauseButton.setImageResource(R.drawable.zpzause_new);
										} else {
											thumbnailImage = ((ImageView) findViewById(R.id.songThumbnailImage));
											thumbnailImage.setImageResource(ImageResources.getBigDrawable(RingtoneUtils.toId(nextRingtone.getIntId())));
											songTitle.setText(nextRingtone.getTitle()+" ( "+
													AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(nextRingtone.getIntId())).getName()+" )");
											Uri newUrl = RingtoneUtils.getRingtoneUri(nextRingtone.getIntId(), getApplicationContext());
											lyricsButton.setVisibility(ImageButton.GONE);
											try{
												mediaPlayer.reset();
												mediaPlayer.setDataSource(context, newUrl);
												mediaPlayer.prepare();
												playingRingtone = nextRingtone;
												mediaPlayer.start();
											} catch (Exception e){/*Try again*/}
											totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
											if (mediaPlayer != null)
												seekBar.setMax(mediaPlayer.getDuration());
											playPauseButton.setImageResource(R.drawable.zpzause_new);
											currentRingtone = nextRingtone;
										}
									}
								}
							});
						}
						if (mediaPlayer != null)
							seekBar.setMax(mediaPlayer.getDuration());
						// Setup play/pause toggle
						setupPlayPauseButton(currentRingtone, context);
						startProgressTimer();
					} else if (! DownloadManager.isDownloading(currentRingtone)){
						new AlertDialog.Builder(view.getContext())
						.setTitle("Download Started")
						.setMessage("This song is now downloading. Check notification bar for status.")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNeutralButton("Ok", null)
						.show();
					} else {
						// A download for this song is already running, so the user is told to
						// wait.
						new AlertDialog.Builder(view.getContext())
						.setTitle("Downlaod in progress")
						.setMessage("This song is currrently downloading. Please wait for it to get downloaded. Check notification bar for status.")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setNeutralButton("Ok", null)
						.show();
					}
				}
			});
		}
	}

	/**
	 * Pauses any playback, then opens RingdroidEditActivity with ACTION_EDIT on the song's uri and
	 * the id as a string extra "ringtoneId", under REQUEST_CODE_EDIT.
	 */
	private void setupRingtoneButton() {
		ringtoneButton = ((ImageButton) findViewById(R.id.setRingtoneButton));
		ringtoneButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Check if playing and pause it
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					// Paused rather than released, so the player and its position remain after the
					// editor returns.
					mediaPlayer.pause();
					playPauseButton.setImageResource(R.drawable.zpzlay_new);
				}
				Intent intent = new Intent(Intent.ACTION_EDIT,RingtoneUtils.getRingtoneUri(currentRingtone.getIntId(), ZPZlaySongActivity.this), 
						ZPZlaySongActivity.this, RingdroidEditActivity.class);
				intent.putExtra("ringtoneId", ""+currentRingtone.getIntId());
				startActivityForResult(intent, REQUEST_CODE_EDIT);
			}
		});
	}

	/**
	 * After the ad check and a yes in the confirm dialog, removes the song's files, playlist
	 * entries, player and database row, then goes back to a screen chosen by initiatingActivity.
	 */
	private void setupDeleteButton() {
		deleteButton = ((ImageButton) findViewById(R.id.deleteButton));
		deleteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				new AlertDialog.Builder(context)
				.setTitle("Delete Song")
				.setMessage("Are you sure you want to delete this song ?")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The path is music directory path + songsDir + "/" + file name + ".mp3";
						// with "/m", "/songs" and "track" it gives "/m/songs/track.mp3".
						// File.delete returns false for a missing file instead of throwing.
						String fileLocation = StorageUtils.getMusicDirectory(context).getPath()+AppConfig.songsDir + "/"+currentRingtone.getSongFileName() + ".mp3";
						try{
							File file = new File(fileLocation);
							file.delete();
						} catch (Exception e) {/*Don't delete if it fails*/ }
						// The same name is also removed from the ringtones directory.
						String ringtoneLocation = StorageUtils.getMusicDirectory(context).getPath() + AppConfig.ringsDir+"/"+ currentRingtone.getSongFileName() + ".mp3";
						try{
							File file = new File(ringtoneLocation);
							file.delete();
						} catch (Exception e) {/*Don't delete if it fails*/ }
						try{
							playlistStore.removeSongFromAllPlaylists(currentRingtone.getIntId());
						} catch (Exception e){/*Make sure it gets deleted*/}
						// The timer reads the player, so it stops before the player is released.
						if (progressTimer != null) 
							progressTimer.cancel();
						try{
							// Delete playing song if available
							if (mediaPlayer != null) {
								// Set to null after release so later code creates a new player
								// instead of using the released one.
								mediaPlayer.release();
								mediaPlayer = null;
							}
						}catch(Exception e){/*Make sure it gets released*/}
						AlbumDatabase alDB = new AlbumDatabase(context);
						alDB.deleteRingtone(currentRingtone,context);
						// initiatingActivity comes from the intent and must be non-null here.
						// FavouriteActivity and PlaylistInnerActivity both return to
						// ZPZlaylistActivity. A value that matches none of these leaves this
						// screen open, and the toast below is shown in every case.
						if (initiatingActivity.equalsIgnoreCase("AllSongsInnerActivity")) {
							Intent goInn = new Intent(getApplicationContext(), YAYllSongsInnerActivity.class);
							startActivity(goInn);
							ZPZlaySongActivity.this.finish();
						} else if (initiatingActivity.equalsIgnoreCase("FavouriteActivity")) {
							Intent goFav = new Intent(getApplicationContext(), ZPZlaylistActivity.class);
							startActivity(goFav);
							ZPZlaySongActivity.this.finish();
						} else if (initiatingActivity.equalsIgnoreCase("PreloadedOuterActivity")) {
							Intent goBollyLoad = new Intent(getApplicationContext(), ZPZreloadedOuterActivity.class);
							startActivity(goBollyLoad);
							ZPZlaySongActivity.this.finish();
						} else if (initiatingActivity.equalsIgnoreCase("PlaylistInnerActivity")) {
							Intent goFav = new Intent(getApplicationContext(), ZPZlaylistActivity.class);
							startActivity(goFav);
							ZPZlaySongActivity.this.finish();
						} else if (initiatingActivity.equalsIgnoreCase("PreloadedInnerActivity")) {
							Intent goRelInner = new Intent(getApplicationContext(), ZPZreloadedInnerActivity.class);
							// The album id goes back as a string extra so the album list reopens
							// on this song's album.
							goRelInner.putExtra("selectedOuter", ""+RingtoneUtils.getAlbumId(currentRingtone.getIntId()));
							startActivity(goRelInner);
							ZPZlaySongActivity.this.finish();
						}
						Toast.makeText(getApplicationContext(), "File deleted , you can download it again by going on the song.", Toast.LENGTH_LONG).show();
					}
				})
				.setNegativeButton(android.R.string.no, null).show();
			}
		});
	}

	/**
	 * The lyrics button is always hidden; next, previous and repeat-all hide it again after each
	 * track change.
	 */
	private void hideLyricsButton() {
		lyricsButton = ((ImageButton) findViewById(R.id.lyricsButton));
		lyricsButton.setVisibility(ImageButton.GONE);
	}

	/**
	 * Offers every playlist name plus "Create New" at the end; a picked name adds the song, and
	 * "Create New" opens a name dialog.
	 */
	private void setupFavouriteButton() {
		favouriteButton = ((ImageView) findViewById(R.id.addtofavourite));
		favouriteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				List<Playlist> listPlaylist = playlistStore.getAllPlaylists();
				final ArrayList<String> listPlaylistString = new ArrayList<String>();
				if (listPlaylist!= null && listPlaylist.size() >0) {
					for (Playlist p : playlistStore.getAllPlaylists()) 
						listPlaylistString.add(p.getName());
				}
				// The choice is matched by its text, so a playlist whose name is exactly "Create
				// New" also leads to the create dialog.
				listPlaylistString.add("Create New");

				new AlertDialog.Builder(context)
				.setTitle("Add Song To Playlist :")
				.setItems(listPlaylistString.toArray(new CharSequence[listPlaylistString.size()]),new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The 'which' argument contains the index position of the selected item
						String playlistSelected = listPlaylistString.get(which);
						if (!playlistSelected.equals("Create New")){
							// A false result means the song was already in that playlist.
							addedToPlaylist = playlistStore.addSongToPlaylist(playlistSelected, currentRingtone.getIntId());
							if (addedToPlaylist)
								Toast.makeText(context, "Song successfully added to playlist", Toast.LENGTH_SHORT).show();
							else 
								Toast.makeText(context, "Song already present in playlist. No need to add.", Toast.LENGTH_SHORT).show();
						} else {
							final EditText editText = new EditText(context);
							// Single line with word capitals, capped at 50 characters by the
							// LengthFilter.
							editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
							editText.setMaxLines(1);
							editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(50)});
							new AlertDialog.Builder(context)
							.setTitle("Add New Playlist")
							.setMessage("Enter the name of the playlist you want to add.")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setView(editText)
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Trimmed here, so a name of only spaces becomes empty and
									// shows the error dialog.
									newPlaylistName = editText.getText().toString().trim();
									if (newPlaylistName != null && ! newPlaylistName.trim().equalsIgnoreCase("")) {
										boolean playlistAlreadyPresent = false;
										// The match ignores case and adopts the stored spelling:
										// typing "rock" when "Rock" exists adds the song to "Rock"
										// and creates no new playlist.
										for(Playlist p :playlistStore.getAllPlaylists()) {
											if (p.getName().equalsIgnoreCase(newPlaylistName)) {
												playlistAlreadyPresent = true;
												newPlaylistName = p.getName();
											}
										}
										if (! playlistAlreadyPresent) {
											playlistStore.addPlaylist(newPlaylistName);
										}
										// Add selected song to this newly created playlist
										// A false return means the song was already in the
										// playlist, and no entry is added.
										addedToPlaylist = playlistStore.addSongToPlaylist(newPlaylistName,currentRingtone.getIntId());
										if (addedToPlaylist)
											Toast.makeText(context, "Song successfully added to playlist", Toast.LENGTH_SHORT).show();
										else 
											Toast.makeText(context, "Song already present in playlist. No need to add.", Toast.LENGTH_SHORT).show();
									} else {
										new AlertDialog.Builder(context)
										.setCancelable(true)
										.setMessage("Cannot add : Playlist name cannot be empty.")
										.setPositiveButton("Ok", null)
										.show();
									}
								}
							})
							.setNegativeButton(android.R.string.no, null).show();
						}
					}
				}).show();
			}
		});

	}

	/**
	 * Loads the saved mode into the three flags and icon, and each tap cycles Off, then Song, then
	 * All, then Off again, saving each step to Preferences.
	 */
	private void setupRepeatButton() {
		repeatButton = ((ImageButton) findViewById(R.id.btnRepeat));
		Preferences.RepeatMode prefRepeatMode = Preferences.getRepeatMode(context);
		// A stored mode that matches none of the three leaves the field defaults: repeatOff true,
		// the other two false.
		if (prefRepeatMode.equals(RepeatMode.repeatOff)){
			repeatSong = false; repeatAll = false; repeatOff = true;
			repeatButton.setImageResource(R.drawable.img_btn_repeat_no);
		} else if (prefRepeatMode.equals(RepeatMode.repeatSong)){
			repeatSong = true; repeatAll = false; repeatOff = false;
			repeatButton.setImageResource(R.drawable.img_btn_repeat_one);
		} else if (prefRepeatMode.equals(RepeatMode.repeatAll)){
			repeatSong = false; repeatAll = true; repeatOff = false;
			repeatButton.setImageResource(R.drawable.img_btn_repeat_all);
		}

		repeatButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A tap used for an ad leaves the mode unchanged.
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				if (repeatOff){ // Now set to repeat song
					repeatSong = true; repeatAll = false; repeatOff = false;
					repeatButton.setImageResource(R.drawable.img_btn_repeat_one);
					Preferences.setRepeatMode(context, RepeatMode.repeatSong);
					Toast.makeText(context, "Repeating Song", Toast.LENGTH_SHORT).show();
				} else if (repeatSong){ // Now set to repeat all
					repeatSong = false; repeatAll = true; repeatOff = false;
					repeatButton.setImageResource(R.drawable.img_btn_repeat_all);
					Preferences.setRepeatMode(context, RepeatMode.repeatAll);
					Toast.makeText(context, "Repeating All Songs", Toast.LENGTH_SHORT).show();
				} else if (repeatAll){ // Now set for no repetition
					repeatSong = false; repeatAll = false; repeatOff = true;
					repeatButton.setImageResource(R.drawable.img_btn_repeat_no);
					Preferences.setRepeatMode(context, RepeatMode.repeatOff);
					Toast.makeText(context, "Repeat Off", Toast.LENGTH_SHORT).show();
				}
			}});
	}

	/**
	 * The task runs at once and then every 1000 ms on the Timer's own thread. It sets seek bar
	 * progress from the player position (0 with no player) and posts message 1 so progressHandler
	 * updates the time label on the UI thread.
	 */
	private void startProgressTimer() {
		progressTimer = new Timer();
		TimerTask progressTimerTask = new TimerTask() {
			@Override
			public void run() {
				int currentPosition = 0;
				if (mediaPlayer != null)
					currentPosition = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(currentPosition);
				progressHandler.obtainMessage(1).sendToTarget();
			}
		};
		progressTimer.schedule(progressTimerTask, 0, 1000);
	}

	/**
	 * The maximum is set here only if a player already exists; the paths that create or load a
	 * player set it again afterwards.
	 */
	private void setupSeekBar(Context context) {
		seekBar = (SeekBar) findViewById(R.id.seekBarSong);
		if (mediaPlayer != null)
			seekBar.setMax(mediaPlayer.getDuration());
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			int lastProgress = 0;

			@Override
			public void onStopTrackingTouch(SeekBar seek) {}

			@Override
			public void onStartTrackingTouch(SeekBar seek) {}

			// fromUser separates drags from the timer's setProgress calls, so only a drag seeks;
			// dragging to the middle of a 180000 ms bar seeks to 90000.
			@Override
			public void onProgressChanged(SeekBar seek,
					int progress, boolean fromUser) {
				// Record last progress that changed manually
				if (fromUser) {
					lastProgress = progress;
					// Move to the position specified on the seek bar
					if (mediaPlayer != null) {
						try{
							mediaPlayer.seekTo(progress);
						} catch (Exception e){/*Make sure it works*/}
					}
				}
			}
		});
	}

	/**
	 * Toggles the static player. A null player (create returned null) throws inside the try and
	 * shows the corrupt-file toast, as does any exception from the player.
	 */
	private void setupPlayPauseButton(final Ringtone currentRingtone, final Context context) {
		final ImageView button = (ImageView) findViewById(R.id.playDownloadSongPauseOrPlay);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				try{
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						button.setImageResource(R.drawable.zpzlay_new);
					} else if (! mediaPlayer.isPlaying()) {
						// The total label is refreshed on every start, since the player may have
						// been loaded with another song by next, previous or repeat-all.
						mediaPlayer.start();
						totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
						button.setImageResource(R.drawable.zpzause_new);
					}
				}
				catch(Exception e){
					Toast.makeText(context, "Downloaded file seems corrupt . Kindly click on delete button to delete it and download again.", Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Next and previous resolve a song from ringtoneIds relative to currentRingtone, update title,
	 * artwork and player, and start playback whether or not it was paused.
	 */
	private void setupTrackButtons() {
		nextButton = ((ImageButton) findViewById(R.id.nextSong));
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				Ringtone nextRingtone = RingtoneUtils.findNextRingtone(ringtoneIds, currentRingtone.getIntId(), context);
				songTitle.setText(nextRingtone.getTitle()+" ( "+
						AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(nextRingtone.getIntId())).getName()+" )");
				thumbnailImage = ((ImageView) findViewById(R.id.songThumbnailImage));
				thumbnailImage.setImageResource(ImageResources.getBigDrawable(RingtoneUtils.toId(nextRingtone.getIntId())));
				songTitle.setText(nextRingtone.getTitle()+" ( "+
						AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(nextRingtone.getIntId())).getName()+" )");
				lyricsButton.setVisibility(ImageButton.GONE);
				Uri songUrl = RingtoneUtils.getRingtoneUri(nextRingtone.getIntId(), getApplicationContext());
				try{
					// create gives a prepared player, or null for a file that cannot be read.
					if (mediaPlayer == null){
						mediaPlayer = MediaPlayer.create(context, songUrl);
					} else {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(context, songUrl);
						mediaPlayer.prepare();
					}
					// Set only after loading succeeds; on an exception it keeps the old song.
					playingRingtone = nextRingtone;
					mediaPlayer.start();
				} catch (Exception e){/*Try again*/}
				if (mediaPlayer != null)
					totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
				if (mediaPlayer != null)
					seekBar.setMax(mediaPlayer.getDuration());
				playPauseButton.setImageResource(R.drawable.zpzause_new);
				// currentRingtone moves on whether or not loading succeeded, so the next tap steps
				// on from this song.
				currentRingtone = nextRingtone;
			}
		});
		previousButton = ((ImageButton) findViewById(R.id.previousSong));
		previousButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (AdFrequencyLimiter.tryShowAd(adController)) {
					return;
				}
				Ringtone previousRingtone = RingtoneUtils.findPreviousRingtone(ringtoneIds, currentRingtone.getIntId(), context);
				songTitle.setText(previousRingtone.getTitle()+" ( "+
						AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(previousRingtone.getIntId())).getName()+" )");
				thumbnailImage = ((ImageView) findViewById(R.id.songThumbnailImage));
				thumbnailImage.setImageResource(ImageResources.getBigDrawable(RingtoneUtils.toId(previousRingtone.getIntId())));
				songTitle.setText(previousRingtone.getTitle()+" ( "+
						AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(previousRingtone.getIntId())).getName()+" )");
				lyricsButton.setVisibility(ImageButton.GONE);
				Uri songUrl = RingtoneUtils.getRingtoneUri(previousRingtone.getIntId(), getApplicationContext());
				try{
					// create gives a prepared player, or null for a file that cannot be read.
					if (mediaPlayer == null){
						mediaPlayer = MediaPlayer.create(context, songUrl);
					} else {
						mediaPlayer.reset();
						mediaPlayer.setDataSource(context, songUrl);
						mediaPlayer.prepare();
					}
					playingRingtone = previousRingtone;
					mediaPlayer.start();
				} catch (Exception e){/*Try again*/}
				if (mediaPlayer != null)
					totalDurationLabel.setText(RingtoneUtils.formatDuration(mediaPlayer.getDuration()));
				if (mediaPlayer != null)
					seekBar.setMax(mediaPlayer.getDuration());
				playPauseButton.setImageResource(R.drawable.zpzause_new);
				// As with next, the shown song advances even if the player failed to load it.
				currentRingtone = previousRingtone;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The keep-screen-on flag added in onCreate is cleared whenever the screen leaves the
		// foreground.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * A playing player is kept, with the service still running, so music carries on after the
	 * screen closes. A paused player is released and the service stopped. With no player the
	 * service is stopped.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try{
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				mediaPlayer.release();
				mediaPlayer = null;
				if (serviceIntent != null)
					stopService(serviceIntent);
			}
			if (mediaPlayer == null && serviceIntent != null )
				stopService(serviceIntent);
		}catch(Exception e){/*Make sure it gets released*/}

		// Cancelled in every case, since the timer's task reads this instance's seek bar and
		// handler.
		if (progressTimer != null)	progressTimer.cancel();
	}

	/**
	 * Back only leaves the screen when adController reports ready; otherwise the press is ignored.
	 * The interstitial is shown first when it has loaded.
	 */
	@Override
	public void onBackPressed()
	{
		if (adController.isReady()) {
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			}
			super.onBackPressed();
		}
	}

	/**
	 * Request code for the ringtone editor opened by the ringtone button.
	 */
	private static final int REQUEST_CODE_EDIT = 99;
	/**
	 * Intent extra key holding the selected song id as a string.
	 */
	private static final String SELECTED_INNER = "selectedInner";

	/**
	 * With repeatOff, exactly one of the three is true after setupRepeatButton or a repeat tap,
	 * and the completion listeners test them in the order off, song, all.
	 */
	boolean repeatSong, repeatAll;
	ImageButton repeatButton, nextButton, previousButton, lyricsButton, ringtoneButton;
	ImageView playPauseButton, favouriteButton, deleteButton;

	Uri songUri;
	String pendingSongId = null;
	String songName = null, ringtoneIds, initiatingActivity;
	int selectedId = -1;
	SeekBar seekBar = null;
	TextView songTitle, totalDurationLabel, currentDurationLabel;
	Timer progressTimer = null;
	/**
	 * Starts true so the mode is off when the saved preference matches none of the three.
	 */
	boolean repeatOff = true;
	/**
	 * Kept in a field because the create-playlist dialog can replace the typed name with an
	 * existing playlist's spelling before the song is added.
	 */
	String newPlaylistName = null;
	/**
	 * Result of the last addSongToPlaylist call, used to pick the toast message.
	 */
	boolean addedToPlaylist = false;

}
