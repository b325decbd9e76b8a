package com.bralalio.trumbone.artist.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.promo.PromoItem;

public class PromoLauncher {

	/**
	 * Opens the store page of the promoted app.
	 */
	public static void openPromo(Context context, PromoItem promo) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promo.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens this app's store page, for rating it.
	 */
	public static void launch(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.playStoreUrl)));
	}
}
