/*
 * Runs the start screen. It sets up the image loader, the stored promo list, banner and
 * interstitial ads and four ad-gated buttons, then picks a background refresh. When
 * Preferences.consumeFirstLaunch reports a first launch, SyncThread runs UpdateTask.update behind
 * a progress dialog. Any other launch checks two stored dates instead and may start PromoFetchTask
 * or UpdateTask. onResume repeats the promo date check whenever the screen returns to the front,
 * and the AdShower built in onCreate is shared by the buttons and onBackPressed.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageButton;

import com.bholepk.freemusicdownload.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;
import com.bralalio.trumbone.artist.promo.PromoFetchTask;
import com.bralalio.trumbone.artist.update.DateUtils;
import com.bralalio.trumbone.artist.update.UpdateTask;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.PromoLauncher;
import com.bralalio.trumbone.artist.util.Preferences;
import com.purplebrain.adbuddiz.sdk.AdBuddiz;
import com.startapp.android.publish.StartAppAd;

import java.util.Date;

public class YMYainActivity extends Activity {

    Context context = this;
    private AdShower adController;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppAd.init(this, "YOUR_STARTAPP_DEVELOPER_ID", "YOUR_STARTAPP_APP_ID");


        // ImageLoader is a process-wide singleton; here it gets a default configuration built from
        // the application context.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .build();

        ImageLoader.getInstance().init(config);


        // Seeds the promoted apps list: entries split by "@@@@", fields by "$$$$"
        if (Preferences.getAdKey(context) == null) {
            // Runs only while no list is stored, so a list already saved under this key is kept;
            // the seeded value holds seven entries of five fields each.
            Preferences.setAdKey(context, "com.publisherone.valentineringtones$$$$Valentines Day Ringtones$$$$Valentines Day Ringtones" +
                    "$$$$Click To Download Best of Valentines Day Ringtones$$$$http://promo.example/2014/02/valentinead.png" +
                    "@@@@com.publisherthree.torch$$$$Torch Free$$$$Torch App Free$$$$Click To Download Best Free Torch App" +
                    "$$$$http://promo.example/2014/02/torchad1.png" +
                    "@@@@com.publishertwo.atifaslamringtone$$$$Atif Aslam Songs$$$$Atif Aslam Songs$$$$Click To Download Atif Aslam Songs" +
                    "$$$$http://promo.example/2014/02/atifad.png" +
                    "@@@@com.publishertwo.arijitsinghringtone$$$$Arijit Singh Songs$$$$Arijit Singh Songs$$$$Click To Download Arijit Singh Songs" +
                    "$$$$http://promo.example/2014/02/arijitad.png" +
                    "@@@@com.publishertwo.wallpaper.deepika$$$$Deepika Hot Wallpapers$$$$Deepika Hot Wallpapers" +
                    "$$$$Click To Download Deepika Wallpapers$$$$http://promo.example/2014/02/deepikaad.png" +
                    "@@@@com.publisherone.honeysinghringtones$$$$Honey Singh Songs$$$$Honey Singh Songs" +
                    "$$$$Click To Download Honey Singh Songs$$$$http://promo.example/2014/02/honeyad.png" +
                    "@@@@com.publishertwo.shreyaghoshalringtone$$$$Shreya Ghoshal Songs$$$$Shreya Ghoshal Songs" +
                    "$$$$Click To Download Shreya Ghoshal Songs$$$$http://promo.example/2014/02/shreyaad.png");
        }

        setContentView(R.layout.yayctivity_main1);


        context = this;

        // The buttons are wired before adController is created; this works because the listeners
        // read the field only when tapped, after onCreate has finished.
        setupSearchButton();
        setupLibraryButton();
        setupRateButton();
        setupShareButton();

        AlbumRegistry.loadAlbums(context);
        AdBannerHelper.loadAd(this);

        AdBuddiz.setPublisherKey("YOUR_ADBUDDIZ_PUBLISHER_KEY");
        AdBuddiz.cacheAds(this);

        adController = new AdShower(context, true, true);
        adController.loadAds();

        // The interstitial is requested now but shown only from onBackPressed, and only if it has
        // finished loading by then.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);


        // Permits network access on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // A thread policy is per thread, so this affects only the main thread, from this point on.
        StrictMode.setThreadPolicy(policy);

        boolean isFirstLaunch = Preferences.consumeFirstLaunch(context);

        // On a normal launch the promo check below runs again in onResume, which follows onCreate,
        // so it is made twice in a row.
        if (isFirstLaunch) {
            startSync();
        } else {
            checkDailyRefresh();
            checkWeeklyUpdate();
        }

    }

    private void startSync() {
        // The dialog is indeterminate and cancelable: the user may close it, but SyncThread keeps
        // running and dismisses it again when it ends.
        progressDialog = ProgressDialog.show(context, null, "Syncing app with latest songs and albums and search engine . Please wait...", true, true);
        new SyncThread().start();
    }

    private void checkWeeklyUpdate() {
        Date lastFetch = Preferences.getTrendingDate(context);
        // With no stored trending date, days stays 1 and the update is skipped; a date 3 days old
        // gives 3, which passes the >= 2 test and starts UpdateTask.
        long days = 1;
        if (lastFetch != null) {
            days = DateUtils.daysBetween(lastFetch, new Date());
        }

        if (days >= 2) {
            try {
                // An exception from building or starting the task is swallowed and the screen
                // carries on without the update.
                new UpdateTask(getApplicationContext()).execute("");
            } catch (Exception e) {

            }
        }

    }


    private void setupSearchButton() {
        ImageButton searchButton = (ImageButton) findViewById(R.id.searchsongs);
        searchButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), ZSZearchSongsActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    private void checkDailyRefresh() {
        Date lastFetch = Preferences.getAdKeyDate(context);


        // Unlike the weekly check, a missing date defaults to 5, so the promo fetch is started
        // whenever no date is stored; a date from one day ago gives 1 and also passes.
        long days = 5;
        if (lastFetch != null) {
            days = DateUtils.daysBetween(lastFetch, new Date());
        }


        if (days >= 1) {
            try {
                new PromoFetchTask(getApplicationContext()).execute("");
            } catch (Exception e) {
            }
        }
    }


    private void setupRateButton() {
        ImageButton rateApp = (ImageButton) findViewById(R.id.rateapp);
        rateApp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    // Passes the activity itself, where the other buttons build Intents from the
                    // application context.
                    PromoLauncher.launch(YMYainActivity.this);
                }
            }

        });
    }

    private void setupLibraryButton() {
        ImageButton myLibrary = (ImageButton) findViewById(R.id.mylibrary);
        myLibrary.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), YHYomeActivity.class);
                    startActivity(intent);
                }

            }

        });
    }

    private void setupShareButton() {
        ImageButton shareApp = (ImageButton) findViewById(R.id.shareapp);
        shareApp.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!AdFrequencyLimiter.tryShowAd(adController)) {
                    Intent intent = new Intent(getApplicationContext(), DownloadManagerActivity.class);
                    startActivity(intent);
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkDailyRefresh();
    }


    /**
     * Unlike the other screens, back is not gated by AdFrequencyLimiter here. When isReady() is
     * false the press is swallowed; otherwise a loaded interstitial is shown and the activity
     * finishes in the same step.
     */
    public void onBackPressed() {

        if (adController.isReady()) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
            System.gc();
            super.onBackPressed();
        }


    }


    @Override
    protected void onDestroy() {
        AdBuddiz.onDestroy();
        super.onDestroy();
    }

    private class SyncThread extends Thread {

        public SyncThread() {

        }


        /**
         * Built as a field while startSync constructs the thread on the main thread, so the
         * Handler binds to the main looper; handleMessage is empty, so the messages sent from run
         * have no visible effect.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        public void run() {

            try {
                // Gives this worker thread its own Looper before UpdateTask runs on it;
                // Looper.prepare throws if called twice on one thread, which cannot happen here
                // since every sync uses a new thread.
                Looper.prepare();
                UpdateTask updateTask = new UpdateTask(context);
                updateTask.update("");
                handler.sendEmptyMessage(0);
                // The success path and the catch path both dismiss the dialog, so a failing update
                // still releases the screen.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(0);
                progressDialog.dismiss();
            }
        }


    }
}
