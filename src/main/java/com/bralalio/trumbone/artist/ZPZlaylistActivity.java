/*
 * Shows the saved playlists and lets the user open, create, rename or delete them, all through one
 * PlaylistManager. setupListView sets the layout, binds an AlbumSummaryAdapter and attaches the
 * tap and long-press handlers, and setupCreateButton must run after it because setContentView
 * replaces every view. A tap starts ZPZlaylistInnerActivity with the playlist name as the
 * "selectedPlaylist" extra. After a create, rename or delete, the activity starts a new copy of
 * itself and finishes, so the list is rebuilt from the manager. Taps and back presses first go
 * through AdFrequencyLimiter with the AdShower made in onCreate.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.artist.playlist.Playlist;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.util.AdBannerHelper;

import java.util.ArrayList;
import java.util.List;

public class ZPZlaylistActivity extends Activity {

    /**
     * Set when the activity is constructed, so it is the activity itself; dialogs and toasts use
     * it because an AlertDialog needs an activity context, not the application context.
     */
    Context context = this;
    PlaylistManager playlistManager;
    ListView listView;
    AlbumSummaryAdapter adapter;
    private AdShower adManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new instance starts with this field null, so each onCreate builds a manager on the
        // application context here.
        if (playlistManager == null) {
            playlistManager = new PlaylistManager(getApplicationContext());
        }
        // The layout and list come before the button because setupCreateButton looks up its view
        // in the layout that setupListView sets.
        setupListView();

        setupCreateButton();

        // Built after the handlers are attached; this works because they read adManager only when
        // a click happens, after onCreate has returned.
        adManager = new AdShower(context, true , true);
        adManager.loadAds();
    }

    /**
     * Each call inflates a fresh layout and a new adapter, so any view or listener set on an
     * earlier layout is gone afterwards.
     */
    public void setupListView() {
        setContentView(R.layout.zazctivity_playlist);
        listView = (ListView) findViewById(R.id.playlistList);

        adapter = new AlbumSummaryAdapter(this, playlistManager);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // When tryShowAd returns true, the tap stops here and no playlist opens; the user
                // has to tap again.
                if(AdFrequencyLimiter.tryShowAd(adManager)) { return; }

                Playlist playlist = (Playlist) parent.getItemAtPosition(position);

                Intent intent = new Intent(getApplicationContext(), ZPZlaylistInnerActivity.class);
                // Only the name is passed, so the inner screen looks the playlist up by name.
                intent.putExtra("selectedPlaylist", playlist.getName());
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final Playlist playlist = (Playlist) parent.getItemAtPosition(position);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                final List<String> items = new ArrayList<>();
                items.add("Delete");
                items.add("Rename");

                builder
                        .setTitle("Delete Playlist")
                        .setItems(items.toArray(new CharSequence[1]), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String title = items.get(which);
                                // Any choice other than "Delete" takes the rename branch.
                                if (title.equals("Delete")) {
                                    new AlertDialog.Builder(context)
                                            .setTitle("Delete Playlist")
                                            .setMessage("Do you really want to delete the playlist ?")
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // The toast appears only when deletePlaylist returns
                                                    // true, but the screen restarts either way.
                                                    if (playlistManager.deletePlaylist(playlist.getName())) {
                                                        Toast.makeText(context, "Playlist Deleted", Toast.LENGTH_SHORT).show();
                                                    }
                                                    Intent intent = new Intent(getApplicationContext(), ZPZlaylistActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, null).show();

                                } else {
                                    // Built the same way as the create dialog's input: one line of
                                    // capitalised words, at most 50 characters.
                                    final EditText input = new EditText(context);
                                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                                    input.setMaxLines(1);
                                    InputFilter[] inputFilters = new InputFilter[1];
                                    inputFilters[0] = new InputFilter.LengthFilter(50);
                                    input.setFilters(inputFilters);
                                    // The field is prefilled with the current name, so confirming
                                    // it unchanged passes the check below and calls renamePlaylist
                                    // with the same name twice.
                                    input.setText(playlist.getName());

                                    new AlertDialog.Builder(context)
                                            .setTitle("Rename Playlist")
                                            .setMessage("Enter the new name of the playlist")
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setView(input)
                                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // The text is trimmed first, so "  Road Trip " is
                                                    // stored as "Road Trip" and input of only spaces
                                                    // becomes empty.
                                                    String newName = input.getText().toString().trim();
                                                    if (newName == null || newName.trim().equalsIgnoreCase("")) {
                                                        new AlertDialog.Builder(context)
                                                                .setCancelable(true)
                                                                .setMessage("Cannot add : Playlist name cannot be empty.")
                                                                .setPositiveButton("Ok", null)
                                                                .show();
                                                        // Returns before the restart, so the list stays as
                                                        // it was and only the error dialog shows.
                                                        return;
                                                    }
                                                    boolean exists = false;
                                                    List<Playlist> playlists = playlistManager.getAllPlaylists();
                                                    // The playlist being renamed does not count, so its
                                                    // name can change case or stay.
                                                    for (Playlist existing : playlists) {
                                                        // Example: renaming "Jazz" to "rock" while "Rock"
                                                        // exists matches ignoring case, and "Rock" is not
                                                        // "Jazz", so the rename is refused.
                                                        if (existing.getName().equalsIgnoreCase(newName) && !existing.getName().equals(playlist.getName())) {
                                                            exists = true;
                                                        }
                                                    }

                                                    if (!exists) {
                                                        playlistManager.renamePlaylist(playlist.getName(), newName);
                                                    } else {
                                                        // A refused rename only shows this toast; the
                                                        // restart below still runs.
                                                        Toast.makeText(context, "Playlist name entered , already exists. Please eneter valid name", Toast.LENGTH_SHORT).show();
                                                    }

                                                    Intent intent = new Intent(getApplicationContext(), ZPZlaylistActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            })
                                            .setNegativeButton(android.R.string.no, null).show();
                                }
                            }
                        })
                        .show();
                // Returning true consumes the long press, so no item click follows when the finger
                // lifts.
                return true;
            }
        });

        // Runs on each setupListView call, so the banner loads again on every create and every
        // resume.
        AdBannerHelper.loadAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and again when the user comes back from another
        // screen; rebuilding the list with a new adapter then picks up changes made there, such as
        // a playlist deleted in the inner screen.
        setupListView();
        // Must follow setupListView, since the layout it just set holds a new button with no
        // listener.
        setupCreateButton();
    }

    private void setupCreateButton() {
        Button createNewPlaylist = (Button) findViewById(R.id.createNewPlaylist);
        createNewPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(context);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                input.setMaxLines(1);
                InputFilter[] inputFilters = new InputFilter[1];
                inputFilters[0] = new InputFilter.LengthFilter(50);
                input.setFilters(inputFilters);

                new AlertDialog.Builder(context)
                        .setTitle("Add New Playlist")
                        .setMessage("Enter the name of the playlist you want to add.")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setView(input)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Trimmed like the rename input; blank names get the error dialog
                                // and the method returns.
                                String name = input.getText().toString().trim();
                                if (name == null || name.trim().equalsIgnoreCase("")) {
                                    new AlertDialog.Builder(context)
                                            .setCancelable(true)
                                            .setMessage("Cannot add : Playlist name cannot be empty.")
                                            .setPositiveButton("Ok", null)
                                            .show();
                                    return;
                                }
                                boolean exists = false;
                                List<Playlist> playlists = playlistManager.getAllPlaylists();
                                for (Playlist playlist : playlists) {
                                    // Names are compared ignoring case, so "rock" is refused when
                                    // "Rock" exists; nothing is added and the screen does not
                                    // restart.
                                    if(playlist.getName().equalsIgnoreCase(name)) {
                                        new AlertDialog.Builder(context)
                                                .setCancelable(true)
                                                .setMessage("Cannot add : Playlist name already exists.")
                                                .setPositiveButton("Ok", null)
                                                .show();
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    playlistManager.addPlaylist(name);
                                    // As after rename and delete, this instance finishes, so the new
                                    // one takes its place on the back stack.
                                    startActivity(new Intent(context, ZPZlaylistActivity.class));
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, null).show();
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen only when adManager.isReady() is true and
        // AdFrequencyLimiter.tryShowAd returns false; otherwise the press does nothing.
        if((adManager.isReady()) && (!AdFrequencyLimiter.tryShowAd(adManager))) {
            super.onBackPressed();
        }
    }
}
