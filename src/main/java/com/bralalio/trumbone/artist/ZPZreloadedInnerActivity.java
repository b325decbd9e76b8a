/*
 * Shows the songs of one album, chosen by the album id passed in the launching intent, and opens a
 * song's play screen on tap. A long press offers to add an already downloaded song to an existing
 * playlist or to a new one, all through `PlaylistManager`. The options menu either starts a
 * background download of every song in the album, or deletes the album's song files and drops
 * those songs from every playlist. Taps on songs and the back key first go through
 * `AdFrequencyLimiter`, and an ad it shows takes the place of that action.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.playlist.Playlist;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;
import com.bralalio.trumbone.artist.util.SongDownloadTask;
import com.bralalio.trumbone.artist.util.StorageUtils;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZPZreloadedInnerActivity extends Activity {

	ListView ringtoneListView;
	AlbumRingtoneAdapter ringtoneAdapter;
	Album album;
	/**
	 * Refers to the activity itself, so the anonymous listeners below can build dialogs and toasts
	 * without naming the outer class.
	 */
	Context context=this;
	private AdShower adHelper;
	/**
	 * Shared with the nested dialog callback, because a local variable it reassigns would have to
	 * be final.
	 */
	String newPlaylistName =null;
	private PlaylistManager playlistManager;
    /**
     * Holds only the outcome of the most recent add, which picks the toast text.
     */
    boolean songAdded = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_preloaded_inner);
		adHelper = new AdShower(context, true, true);
		// Ads start loading at creation, so one can be ready by the first tap or back press.
		adHelper.loadAds();
		playlistManager = new PlaylistManager(this);
		Intent intent = getIntent();
		// Album id as a string, put under this key by the album list screen from `album.getId()`.
		String  selectedOuter =   intent.getStringExtra("selectedOuter");
		ringtoneListView =(ListView) findViewById(R.id.innerAlbumRingtoneList);
        album =  AlbumRegistry.getAlbum(selectedOuter);
 	    ringtoneAdapter = new AlbumRingtoneAdapter(this,album);
 		ringtoneListView.setAdapter(ringtoneAdapter);
 		ringtoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
 			 public void onItemClick(AdapterView<?> parent, View view,
 					 int position, long id) {
 				  // When this returns true an ad was shown in place of the song, and the user has
 				  // to tap again to open it.
 				  if(AdFrequencyLimiter.tryShowAd(adHelper)){
 					  return;
 				  }
 				 Intent intent = new Intent(getApplicationContext(), ZPZlaySongActivity.class);
				 Ringtone ringtone = (Ringtone)(parent.getItemAtPosition(position));
				 // The numeric id is sent as a string, for example 42 becomes "42".
				 intent.putExtra("selectedInner", ringtone.getIntId()+"");
				 intent.putExtra("initiatingActivity", "PreloadedInnerActivity");
				 startActivity(intent);
			  
			  }
	         });
 		ringtoneListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

                final Ringtone ringtone = (Ringtone)(parent.getItemAtPosition(position));
                // A song can be added only once it has a local file, judged by a non-null uri, and
                // is not still downloading.
                if(RingtoneUtils.getRingtoneUri(ringtone.getIntId(),context) == null ||  DownloadManager.isDownloading(ringtone)){
                    Toast.makeText(context,"Need to download the song first to add to the playlist." ,Toast.LENGTH_SHORT).show();
                } else {

                    List<Playlist> playlists =  playlistManager.getAllPlaylists();
                    final List<String> names = new ArrayList<String>();
                    // With no playlists, the only choice offered is "Create New".
                    if(playlists!=null && playlists.size() >0 ){
                        for(Playlist p :playlistManager.getAllPlaylists() ) {
                            names.add(p.getName());

                        }
                    }
                    // Appended last, so its index is always `names.size() - 1` and every index
                    // before it is a playlist in the order the manager returned.
                    names.add("Create New");
                    new android.app.AlertDialog.Builder( context )
                            .setTitle( "Add Song To Playlist :" )
                            .setItems(  names.toArray( new CharSequence[ names.size() ] ),
                                    new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick( DialogInterface dialog, int pos )
                                        {
                                            // `pos` indexes `names`, the same list the dialog
                                            // items were built from.
                                            String playListSelected = names.get(pos);
                                            if ( !playListSelected.equals("Create New"))  // selected an already existing Playlist
                                            {
                                                // A false result is reported as the song already
                                                // being in the playlist.
                                                songAdded =    playlistManager.addSongToPlaylist(playListSelected, ringtone.getIntId());
                                                if(songAdded){
                                                    Toast.makeText(context,"Song successfully added to playlist" ,Toast.LENGTH_SHORT).show();
                                                } else {

                                                    Toast.makeText(context,"Song already present in playlist. No need to add." ,Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                            else // Create new  Playlist
                                            {
                                                final EditText edittext = new EditText(context);
                                                // Single-line text input with each word capitalised,
                                                // capped at 50 characters by the filter below.
                                                edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                                edittext.setMaxLines(1);
                                                edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                                                new AlertDialog.Builder(context)
                                                        .setTitle("Add New Playlist")
                                                        .setMessage("Enter the name of the playlist you want to add.")
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .setView(edittext)

                                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                                newPlaylistName= edittext.getText().toString().trim();
                                                                // The name was trimmed above, so whitespace-only
                                                                // input such as "   " becomes "" and shows the error
                                                                // dialog without creating a playlist.
                                                                if(newPlaylistName==null || newPlaylistName.trim().equalsIgnoreCase("")){
                                                                    new android.app.AlertDialog.Builder(context).setCancelable(true)
                                                                            .setMessage("Cannot add : Playlist name cannot be empty.")
                                                                            .setPositiveButton("Ok", null).show();

                                                                } else {

                                                                    boolean alreadyExists =false;
                                                                    for(Playlist existingPlaylist :playlistManager.getAllPlaylists() ){
                                                                        // The match ignores case and adopts the stored
                                                                        // spelling, so typing "rock" when "Rock" exists adds
                                                                        // the song to "Rock" rather than creating a
                                                                        // near-duplicate.
                                                                        if(existingPlaylist.getName().equalsIgnoreCase(newPlaylistName)){
                                                                            alreadyExists =true;
                                                                            newPlaylistName = existingPlaylist.getName();
                                                                        }
                                                                    }
                                                                    if(!alreadyExists){
                                                                        // Created only when no playlist matched, so the add
                                                                        // below always has a target.
                                                                        playlistManager.addPlaylist(newPlaylistName);
                                                                    }

                                                                    // Same add-and-report path as picking an existing
                                                                    // playlist.
                                                                    songAdded =    playlistManager.addSongToPlaylist(newPlaylistName, ringtone.getIntId());
                                                                    if(songAdded){
                                                                        Toast.makeText(context,"Song successfully added to playlist" ,Toast.LENGTH_SHORT).show();
                                                                    } else {

                                                                        Toast.makeText(context,"Song already present in playlist. No need to add." ,Toast.LENGTH_SHORT).show();
                                                                    }
                                                                }
                                                            }})
                                                        .setNegativeButton(android.R.string.no, null).show();
                                            }
                                        }

                                    }
                            ).show();
                }

                // Returning true consumes the long press, so the item click listener does not also
                // open the song.
                return true;
             }
        });
	 setupContextualButton();
	 AdBannerHelper.loadAd(this);
	}
	
	private void setupContextualButton() {
		
		// The button only shows a placeholder toast.
		Button contextualButton = (Button)findViewById(R.id.butttonContextualMenu);
		contextualButton.setOnClickListener(new View.OnClickListener() {
		   public void onClick(View arg0) {
			   Toast.makeText(context,"Feature will be added in next release" ,Toast.LENGTH_SHORT).show();
		   }
		});
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.albums_activity_menu, menu);
		return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case R.id.downloadAll:
        	new AlertDialog.Builder(context)
            .setTitle("Download All Song")
            .setMessage("Do you really want to dowload all songs of this album ?")
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// Runs as an `AsyncTask`-style task over the whole album. The empty string is
                	// only there to satisfy `execute`.
                	new SongDownloadTask(context,album).execute("");
                }})
            .setNegativeButton(android.R.string.no, null).show();
            break;
        case R.id.deleteAll:
            new AlertDialog.Builder(context)
             .setTitle("Delete All Song")
             .setMessage("Do you really want to delete  all dowloaded songs of this album ?")
             .setIcon(android.R.drawable.ic_dialog_alert)
             .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {

                	 List<Ringtone> ringtones = album.getRingtones() ;
                	 for(Ringtone ringtone :ringtones ){
                		 // Path layout: music directory, then `AppConfig.songsDir`, then "/", the
                		 // song file name and ".mp3".
                		 String  filePath =  StorageUtils.getMusicDirectory(getApplicationContext()).getPath()+AppConfig.songsDir+"/"+ringtone.getSongFileName()+".mp3";
                		 try {
                			    File file = new File(filePath);
                			    // The return value of `delete` is ignored and any exception is
                			    // swallowed, so one missing or locked file does not stop the loop.
                			    file.delete();
                			} catch (Exception e) {
                			}

                    	  // Runs whether or not the file existed, so every song of the album
                    	  // leaves all playlists.
                    	  playlistManager.removeSongFromAllPlaylists(ringtone.getIntId());

                	 }
                	 Toast.makeText(getApplicationContext(),"All files deleted , please download them again",Toast.LENGTH_LONG).show();
                 }})
             .setNegativeButton(android.R.string.no, null).show();
        	    break;
     
        default:
            // Items this menu does not define go to the framework's default handling.
            return super.onOptionsItemSelected(item);
        }
		return true;
    }

	 @Override
		public void onBackPressed() {
		  // Back leaves only when the ad helper reports ready and `tryShowAd` shows nothing;
		  // otherwise the press is absorbed.
		  if(adHelper.isReady() && !(AdFrequencyLimiter.tryShowAd(adHelper)) ){
			super.onBackPressed(); 
		  }
		}
}
