/*
 * Fetches the promotion text on a background thread and saves it in Preferences only when it
 * parses into at least one promo.
 */
package com.bralalio.trumbone.artist.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.bralalio.trumbone.artist.util.Preferences;

import java.util.List;

public class PromoFetchTask extends AsyncTask {

    private Context context = null;

    public PromoFetchTask(Context context) {
        this.context = context;
    }

    protected String fetchPromos(String... params) {
        try {
            PageDownloader pageDownloader = new PageDownloader();

            String promoText = pageDownloader.readMarkedValue("WORDPRESS_ADBAAJI");
            List<PromoItem> parsedPromos = PromoParser.parsePromos(promoText);
            if (parsedPromos != null && parsedPromos.size() > 0) {
                Preferences.setAdKey(context, promoText);
                // Setting the flag makes CrossPromotion.nextPromo re-parse its cached list from
                // the new text. Any exception leaves Preferences unchanged, and the task always
                // returns null.
                Preferences.setAdKeyFlag(context, true);
                Preferences.setAdKeyDateToday(context);
            }
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return fetchPromos();
    }
}
