/*
 * Builds a hub screen that passes every navigation tap through the shared ad limiter. onCreate
 * sets the layout and creates and preloads one AdShower. It then wires four image buttons, and
 * each listener hands that same AdShower to AdFrequencyLimiter.tryShowAd at tap time before
 * deciding whether to start its target activity. The back key uses the same AdShower, checking its
 * readiness first.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.startapp.android.publish.StartAppAd;

/**
 * Hub screen whose four buttons each open another activity; a tap is dropped, not queued, whenever
 * AdFrequencyLimiter.tryShowAd(adController) returns true.
 */
public class YHYomeActivity extends Activity {

    Context context = this;
    private AdShower adController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");
        // The four setup methods look up their buttons in this layout, so they must stay after
        // this call; a missing id would make findViewById return null and the following
        // setOnClickListener throw.
        setContentView(R.layout.zazctivity_home2);

        // One AdShower serves all four listeners and onBackPressed; the listeners read the field
        // only when tapped, so it just has to be assigned before the first tap.
        adController = new AdShower(context, true, true);
        adController.loadAds();

        setupAlbumsButton();
        setupSeeAllSongsButton();
        setupFavouritesButton();
        setupRingtonesButton();
        AdBannerHelper.loadAd(this);
    }


    private void setupSeeAllSongsButton() {
        ImageButton seeAllSongs = (ImageButton) findViewById(R.id.songs_page_see_all_song);
        seeAllSongs.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Only a false result opens the next screen; the other three buttons use the same
                // check with their own target activity.
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), YAYllSongsInnerActivity.class);
                    startActivity(intent);
                }

            }

        });
    }

    private void setupFavouritesButton() {
        ImageButton favourites = (ImageButton) findViewById(R.id.songs_page_see_favourites);
        favourites.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), ZPZlaylistActivity.class);
                    startActivity(intent);

                }
            }

        });
    }

    private void setupRingtonesButton() {
        ImageButton ringtone = (ImageButton) findViewById(R.id.songs_page_see_ringtones);
        ringtone.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), YAYllRingtonesInnerActivity.class);
                    startActivity(intent);
                }

            }

        });
    }

    private void setupAlbumsButton() {
        ImageButton albumsButton = (ImageButton) findViewById(R.id.songs_page_see_albums);
        albumsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), ZPZreloadedOuterActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    /**
     * Leaves the screen only when isReady() is true and the limiter does not block; otherwise
     * the press is swallowed and the user stays here.
     */
    public void onBackPressed() {
        // The && short-circuits, so tryShowAd is called only when isReady() is true; while
        // isReady() is false the limiter is not consulted at all.
        if (adController.isReady() && !AdFrequencyLimiter.tryShowAd(adController)) {
            super.onBackPressed();
        }

    }
}
