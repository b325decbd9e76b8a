/*
 * Shows one promoted app at a time in a banner inside an activity, rotating through a list parsed
 * from the promo text kept in Preferences. nextPromo picks the entry after the last shown index
 * and stores the new index. showPromo fills the banner's texts and image with that entry, or hides
 * the banner when nothing is available. The parsed list is cached in a static field and is
 * re-parsed when it is null or when Preferences' ad key flag is set.
 */
package com.bralalio.trumbone.artist.promo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.util.PromoLauncher;
import com.bralalio.trumbone.artist.util.Preferences;

import java.util.List;

public class CrossPromotion {

	protected static ImageLoader imageLoader = ImageLoader
			.getInstance();
	/**
	 * Shared by every call; it stays null until the promo text is first parsed.
	 */
	protected static List<PromoItem> promoList = null;

	public static void showPromo(final Activity activity) {
		final PromoItem promo = nextPromo(activity.getApplicationContext());
		LinearLayout crossPromotionLinearLayout = (LinearLayout) activity
				.findViewById(R.id.crossPromotionLinearLayout);
		if (promo == null) {
			crossPromotionLinearLayout.setVisibility(View.GONE);
			return;
		}
		crossPromotionLinearLayout.setClickable(true);

		// Pulses from 20% to full opacity over one second, reversing each time; ten repeats give
		// eleven passes. Both text views share this one animation.
		AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
		anim.setDuration(1000);
		anim.setStartOffset(20);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(10);

		crossPromotionLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PromoLauncher.openPromo(activity.getApplicationContext(),promo);
			}
		});
		
		TextView promoText1 = (TextView) activity.findViewById(R.id.promoText1);
		promoText1.startAnimation(anim); 
		promoText1.setText(promo.getPromoText1());
		TextView promoText2 = (TextView) activity.findViewById(R.id.promoText2);
		promoText2.startAnimation(anim); 
		promoText2.setText(promo.getPromoText2());
		
		ImageView promoImage = (ImageView) activity.findViewById(R.id.promoImage);
		// Fades the image in over two seconds, shows ic_empty while loading, for an empty URI and
		// on failure, and caches the image in memory and on disk.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.displayer(new FadeInBitmapDisplayer(2000)).showImageOnLoading(R.drawable.ic_empty)
				.showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_empty).cacheInMemory(true)
				.cacheOnDisk(true).build();

		String uri = promo.getSmallImageUrl();
		imageLoader.displayImage(uri, promoImage, options);
		
	}

	public static PromoItem nextPromo(Context context) {

		PromoItem nextPromo = null;
		int lastAdvIndex = Preferences.getLastAdvertisementIndex(context);
		try {

			if (promoList == null || Preferences.getAdKeyFlag(context)) {
				promoList = PromoParser
						.parsePromos(Preferences.getAdKey(context));
			}

			if (promoList == null || promoList.size() == 0) {
				nextPromo = null;
			} else if (lastAdvIndex == -1) {// very first
				Preferences.setLastAdvertisementIndex(context, 0);
				nextPromo = promoList.get(0);
			} else if (lastAdvIndex >= promoList.size() - 1) {
				Preferences.setLastAdvertisementIndex(context, 0);
				nextPromo = promoList.get(0);
			} else {
				Preferences.setLastAdvertisementIndex(context, lastAdvIndex + 1);
				nextPromo = promoList.get(lastAdvIndex + 1);
			}
		} catch (Exception e) {
		}
		return nextPromo;
	}

}
