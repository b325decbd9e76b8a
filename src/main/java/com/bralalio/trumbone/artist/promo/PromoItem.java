/*
 * Holds the five fields of one promoted app, as PromoParser reads them from a record and
 * CrossPromotion shows them.
 */
package com.bralalio.trumbone.artist.promo;

public class PromoItem {
	private String applicationPackageName;
	/**
	 * This field has a setter but no getter, so only toString reads it.
	 */
	private String applicationName;
	private String applicationSmallImageUrl;
	
	private String applicationPromoText1;
	private String applicationPromoText2;
	
	public String getPackageName() {
		return applicationPackageName;
	}
	
	public void setPackageName(String pkg) {
		applicationPackageName = pkg;
	}

	public void setAppName(String appName) {
		this.applicationName = appName;
	}

	public String getSmallImageUrl() {
		return applicationSmallImageUrl;
	}

	public void setSmallImageUrl(String s) {
		applicationSmallImageUrl = s;
	}

	public String getPromoText1() {
		return applicationPromoText1;
	}

	public void setPromoText1(String promo1) {
		applicationPromoText1 = promo1;
	}
	
	public String getPromoText2() {
		return applicationPromoText2;
	}

	public void setPromoText2(String promo2) {
		applicationPromoText2 = promo2;
	}

	@Override
	public String toString() {
		// Joins all five fields, each with its label, into one line of text.
		return "applicationPackageName :" + applicationPackageName + "---applicationName : " + applicationName + "---applicationSmallImageUrl :" + applicationSmallImageUrl + "---applicationPromoText1 : " + applicationPromoText1 + "---applicationPromoText2 :" +applicationPromoText2;
	}
}
