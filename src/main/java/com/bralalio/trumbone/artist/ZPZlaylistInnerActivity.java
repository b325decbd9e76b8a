/*
 * Shows the songs of the playlist named by the "selectedPlaylist" extra, using the same
 * PlaylistManager API as the playlist list. setupListView binds a SongListAdapter for that name,
 * and the add and delete buttons must be wired after it because it replaces the layout. A tap
 * opens ZPZlaySongActivity with the song's id, an origin tag and the ids of every song in the
 * playlist. Adding or removing a song restarts this screen with the same extra so the list is
 * rebuilt, while deleting the playlist simply finishes. Taps and back presses first go through
 * AdFrequencyLimiter with the AdShower made in onCreate.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.RingtoneUtils;
import com.bralalio.trumbone.artist.util.AlbumRegistry;

import java.util.ArrayList;
import java.util.List;

public class ZPZlaylistInnerActivity extends Activity {

    Context context = null;
    PlaylistManager playlistManager;
    String playlistName = null;
    ListView listView;
    SongListAdapter adapter;
    private AdShower adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Each manager call here uses this name as its key, and every restart below passes it on
        // under the same extra.
        playlistName = getIntent().getStringExtra("selectedPlaylist");
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(getApplicationContext());
        }
        // Both buttons are looked up in the layout this call sets, so they have to be wired after
        // it.
        setupListView();
        setupDeleteButton();

        setupAddSongsButton();

        adManager = new AdShower(context, true , true);
        adManager.loadAds();
    }

    public void setupListView() {
        setContentView(R.layout.zazctivity_playlist_inner);
        listView = (ListView) findViewById(R.id.playlistList);

        adapter = new SongListAdapter(this, playlistManager, playlistName);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // When tryShowAd returns true, the tap ends here and the player does not open.
                if(AdFrequencyLimiter.tryShowAd(adManager)) { return; }

                Ringtone ringtone = (Ringtone) parent.getItemAtPosition(position);
                Intent intent = new Intent(getApplicationContext(), ZPZlaySongActivity.class);
                // The id is sent as a String, built by appending it to an empty string.
                intent.putExtra("selectedInner", ringtone.getIntId() + "");
                intent.putExtra("initiatingActivity", "PlaylistInnerActivity");
                // The whole playlist is joined, not just the tapped song, and the playlist is read
                // again from the manager by name at tap time.
                intent.putExtra("contextualPlaylist",PlaylistManager.joinSongIds(playlistManager.getPlaylist(playlistName).getRingtones()));
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Ringtone ringtone = (Ringtone) parent.getItemAtPosition(position);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final List<String> items = new ArrayList<>();
                items.add("Delete Song From Playlist");
                builder
                        .setTitle("Delete Song")
                        .setItems(items.toArray(new CharSequence[1]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The toast appears only when removal returns true; the restart
                                // runs either way.
                                if (playlistManager.removeSongFromPlaylist(playlistName, ringtone.getIntId())) {
                                    Toast.makeText(context, "Song deleted from playlist.", Toast.LENGTH_SHORT).show();
                                }
                                Intent intent = new Intent(getApplicationContext(), ZPZlaylistInnerActivity.class);
                                intent.putExtra("selectedPlaylist", playlistName);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .show();
                // Returning true consumes the long press, so no item click opens the player.
                return true;
            }
        });

        AdBannerHelper.loadAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on each return, rebuilding the list, both buttons and the
        // banner.
        setupListView();
        setupDeleteButton();
        setupAddSongsButton();
    }

    private void setupAddSongsButton() {
        Button addSongsToPlaylist = (Button) findViewById(R.id.addSongsToPlaylist);
        addSongsToPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                // When this returns null or an empty list, no dialog is built and the toast below
                // asks for downloads instead.
                List<Ringtone> ringtones = AlbumRegistry.getPlayableRingtones(context);

                if ((ringtones != null) && (ringtones.size() > 0)) {
                    final List<String> labels = new ArrayList<>();
                    final List<Integer> ringtoneIds = new ArrayList<>();
                    if ((ringtones != null) && (ringtones.size() > 0)) {
                        for (Ringtone ringtone : ringtones) {
                            // Each label reads "title : album name", where the album comes from
                            // RingtoneUtils.getAlbumId on the song's id.
                            labels.add(ringtone.getTitle() + " : "
                                    + AlbumRegistry.getAlbum(RingtoneUtils.getAlbumId(ringtone.getIntId())).getName());
                            // labels and ringtoneIds are filled in step, so list index i refers to
                            // the same song in both.
                            ringtoneIds.add(ringtone.getIntId());
                        }
                    }
                    builder
                            .setTitle("Add Song To Playlist")
                            .setItems(labels.toArray(new CharSequence[labels.size()]),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // `which` indexes the parallel id list; for example,
                                            // picking the third label adds ringtoneIds.get(2).
                                            int songId = ringtoneIds.get(which);
                                            // A false result is reported as the song already being
                                            // in the playlist; the screen restarts in both cases.
                                            if (playlistManager.addSongToPlaylist(playlistName, songId)) {
                                                Toast.makeText(context, "Song added to playlist", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(context, "Song already in of playlist. No need to add", Toast.LENGTH_SHORT).show();
                                            }
                                            Intent intent = new Intent(getApplicationContext(), ZPZlaylistInnerActivity.class);
                                            intent.putExtra("selectedPlaylist", playlistName);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }).show();
                } else {
                    Toast.makeText(context, "Please download some songs first and then only they can be added to playlist.", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void setupDeleteButton() {
        Button button = (Button) findViewById(R.id.deletePlaylist);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete Playlist")
                        .setMessage("Are you sure , you want to delete the Playlist ?")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The result of deletePlaylist is ignored, and the activity
                                // finishes without restarting, so the user returns to the screen
                                // below.
                                playlistManager.deletePlaylist(playlistName);
                                finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes this screen only when isReady() is true and the limiter returns false;
        // otherwise the press does nothing.
        if((adManager.isReady()) && (!AdFrequencyLimiter.tryShowAd(adManager))) {
            super.onBackPressed();
        }
    }
}
