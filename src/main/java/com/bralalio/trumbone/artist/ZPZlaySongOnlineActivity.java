/*
 * Plays a song from a URL and offers to download it, with each network step on a worker thread
 * behind a progress dialog. PlayThread checks the link with UrlChecker, builds a new MediaPlayer,
 * prepares it asynchronously and waits until onPrepared or onError ends the wait. Once songReady
 * is set, the play button only toggles start and pause. LinkCheckThread checks the link and sends
 * the result to its Handler, which offers either an album picker or a download into the default
 * album. Each worker's Handler is created on the main thread, so results reach the UI there.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.download.task.UrlChecker;
import com.bralalio.trumbone.artist.util.AdBannerHelper;

/**
 * Streams the song from the "selectedSongURL" extra and offers to download it. mediaPlayer and
 * songReady are static, so they are shared by every instance and outlive this one; onBackPressed
 * stops and releases the player and clears songReady before leaving.
 */
public class ZPZlaySongOnlineActivity extends Activity {

    String songUrl;
    private static MediaPlayer mediaPlayer;
    private ImageView playButton;
    private static volatile boolean songReady = false;
    private ProgressDialog progressDialog;
    Activity activity = this;
    Context context;
    String songName;
    private AdShower adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp_player_online);
        // Read once; PlayThread, LinkCheckThread and the download prompt all use this field.
        songUrl = getIntent().getStringExtra("selectedSongURL");
        songName = getIntent().getStringExtra("selectedSongName");
        TextView songTitleLabel = (TextView) findViewById(R.id.songTitle);
        songTitleLabel.setText(songName);

        context = this;


        adController = new AdShower(context, true, true);
        adController.loadAds();

        setupPlayButton();
        setupDownloadButton();
        AdBannerHelper.loadAd(this);

    }

    private void setupDownloadButton() {
        ImageView downloadSongButton = (ImageView) findViewById(R.id.downloadSong);
        downloadSongButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // A stopped MediaPlayer cannot start again without being prepared, so clearing
                // songReady makes the next play tap go through PlayThread, which builds a new
                // player.
                songReady = false;

                // LinkCheckThread dismisses this dialog on every path of its run method.
                progressDialog = ProgressDialog.show(activity, null, "Please wait...", true, true);
                new LinkCheckThread().start();
            }

        });
    }

    private void setupPlayButton() {

        playButton = (ImageView) findViewById(R.id.playSongOnlineButton);
        playButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // songReady is set only in onPrepared, so this branch toggles a prepared player;
                // before that, or after download or back clears the flag, a tap starts PlayThread
                // instead.
                if (mediaPlayer != null && songReady) {

                    if (!mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.start();
                            // The icon shows what the next tap will do: pause while playing, play
                            // while paused.
                            playButton.setImageResource(R.drawable.zpzause_new);
                        } catch (IllegalStateException ie) {
                            // Reached when start throws in a wrong player state; the icon is set
                            // after start, so it stays unchanged.
                            ie.printStackTrace();
                        }
                    } else if (mediaPlayer.isPlaying()) {
                        try {
                            mediaPlayer.pause();
                            playButton.setImageResource(R.drawable.zpzlay_new);
                        } catch (IllegalStateException ie) {
                            ie.printStackTrace();
                        }
                    }
                } else {
                    // While the song is not ready, each tap here opens another dialog and starts
                    // another PlayThread.
                    progressDialog = ProgressDialog.show(activity, null, "Please wait...", true, true);
                    new PlayThread().start();
                }
            }

        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.play_song_online, menu);
        return true;
    }

    @Override
    public void onBackPressed() {

        // stop and release sit in separate try blocks so a failed stop still reaches release;
        // clearing songReady keeps the next instance from toggling the released player.
        if (adController.isReady() && !AdFrequencyLimiter.tryShowAd(adController)) {
            super.onBackPressed();
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException ie) {
                    ie.printStackTrace();
                }
                try {
                    mediaPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nulling the static field keeps the next PlayThread from calling release on this
                // player a second time.
                mediaPlayer = null;
            }

            songReady = false;
        }
    }

    private class PlayThread extends Thread {

        public PlayThread() {

        }

        /** Set when preparing fails, which ends the wait as onPrepared does. */
        volatile boolean prepareFailed = false;

        /**
         * Created while the play listener constructs the thread on the main thread, so the alert
         * is shown there; it is used only when the link is unreachable.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                new AlertDialog.Builder(context).setCancelable(true)
                        .setMessage("Song link seems down. Please go to previous actvity and select different song/link.")
                        .setNeutralButton("Ok", null).show();
            }
        };

        public void run() {

            // An unreachable URL closes the dialog and posts the alert without creating a player.
            if (!UrlChecker.isReachable(songUrl)) {
                progressDialog.dismiss();
                handler.sendEmptyMessage(0);
            } else {
                // A player from an earlier tap is released, so its callbacks never fire.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(songUrl);
                    // This worker thread has no Looper, so MediaPlayer delivers these callbacks on
                    // the main looper, which is why onPrepared can change the button image.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            songReady = true;
                            // Playback begins as soon as preparation finishes, possibly up to a
                            // second before the wait loop sees songReady and closes the dialog.
                            mp.start();
                            playButton.setImageResource(R.drawable.zpzause_new);
                        }

                    });
                    mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            // Returning true marks the error as handled, so the player does not go
                            // on to call an OnCompletionListener; the wait loop ends at its next
                            // check.
                            prepareFailed = true;
                            return true;
                        }
                    });
                    // Waits 1 s, then rechecks every second until onPrepared sets songReady or
                    // the player reports an error; prepared at 2.5 s means the dialog closes at
                    // about 3 s. Playback itself starts in onPrepared, not here.
                    mediaPlayer.prepareAsync();
                    Thread.sleep(1000);
                    while (!songReady && !prepareFailed) {
                        Thread.sleep(1000);
                    }
                    progressDialog.dismiss();

                } catch (Exception e) {
                    // setDataSource and the sleeps can throw; the dialog is still closed, and
                    // songReady stays false, so the next tap retries from the start.
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }
    }


    private class LinkCheckThread extends Thread {

        public LinkCheckThread() {

        }

        /**
         * Also created on the main thread, so the link-down alert and the album prompt are both
         * shown there.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {


                if (msg == null || msg.obj == null) {
                    new AlertDialog.Builder(context).setCancelable(true)
                            .setMessage("Song link seems down. Please go to previous actvity and select different song/link.")
                            .setNeutralButton("Ok", null).show();
                } else {
                    // run only ever sends LINKDOWN or success, so any other text means the link
                    // was reachable and leads to the download prompt.
                    if (((String) msg.obj).equalsIgnoreCase("LINKDOWN")) {
                        new AlertDialog.Builder(context).setCancelable(true)
                                .setMessage("Song link seems down. Please go to previous actvity and select different song/link.")
                                .setNeutralButton("Ok", null).show();
                    } else {
                        new AlertDialog.Builder(context).setCancelable(true)
                                .setMessage("Song Download will start now. Do you want to add this song to an album ? ")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The album picker receives the same two extras, under the
                                        // same keys, that this screen was opened with.
                                        Intent intent = new Intent(context, ZSZelectAlbumActivity.class);
                                        intent.putExtra("selectedSongURL", songUrl);
                                        intent.putExtra("selectedSongName", songName);
                                        startActivity(intent);

                                    }
                                }).setNegativeButton("Add To Default", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Starts the download at once into AlbumDatabase.defaultAlbumName,
                                // skipping the album picker.
                                DownloadManager.startDownload(context, songUrl, songName, AlbumDatabase.defaultAlbumName);
                                Toast.makeText(context, "Song Download Started.Check downloads for status", Toast.LENGTH_LONG).show();
                            }
                        }).show();
                    }
                }
            }
        };

        public void run() {

            try {
                // Each outcome sends a message before the dialog is dismissed, and an exception is
                // reported as LINKDOWN, so a failed check also shows the link-down alert.
                boolean isReacahble = UrlChecker.isReachable(songUrl);
                if (!isReacahble) {

                    Message message = new Message();
                    message.obj = "LINKDOWN";
                    handler.sendMessage(message);

                    progressDialog.dismiss();
                } else {
                    Message message = new Message();
                    message.obj = "success";
                    handler.sendMessage(message);
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();

                Message message = new Message();
                message.obj = "LINKDOWN";
                handler.sendMessage(message);
                progressDialog.dismiss();
            }
        }
    }
}
