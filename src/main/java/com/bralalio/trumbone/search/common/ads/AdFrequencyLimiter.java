package com.bralalio.trumbone.search.common.ads;

public class AdFrequencyLimiter {

	public static int count = 0;
	public static long lastShownTime = System.currentTimeMillis();
	public static long minCount = 8;
	public static long minIntervalSeconds = 48;
	static int spareCounter=0;
	
	public static boolean tryShowAd(AdShower adShower) {
		
		boolean isAdShown = false;
		count++;
		if (count >= minCount
				&& System.currentTimeMillis() - lastShownTime > minIntervalSeconds * 1000) {
			
			adShower.showAd();
			
			count = 0;
			lastShownTime = System.currentTimeMillis();
			isAdShown = true;
		}
		
		return isAdShown;
	}
}
