package com.bralalio.trumbone.artist.promo;

import com.bralalio.trumbone.artist.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class PromoParser {

	/**
	 * Records are split on "@@@@" and fields on "####", with "$$$$" counted as "####". Each record
	 * needs five fields in order: package, name, text1, text2 and image URL. Records with fewer
	 * fields, such as what follows a trailing separator, and records for this app's own package are
	 * skipped.
	 */
	public static List<PromoItem> parsePromos(String promoText) {

		List<PromoItem> promoList = new ArrayList<PromoItem>();

		String promo[] = promoText.split("@@@@");
		for (int i = 0; i < promo.length; i++) {
			String record = promo[i].replace("$$$$", "####");
			String p[] = record.split("####");
			if (p.length < 5 || p[0].equalsIgnoreCase(AppConfig.packageName)) {
				continue;
			}

			PromoItem pi = new PromoItem();
			pi.setPackageName(p[0]);
			pi.setAppName(p[1]);
			pi.setPromoText1(p[2]);
			pi.setPromoText2(p[3]);
			pi.setSmallImageUrl(p[4]);
			promoList.add(pi);
		}

		return promoList;
	}

	

}
