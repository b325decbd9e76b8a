/*
 * Holds app-wide constants: the package name, two store links, and the directory names for
 * wallpapers, ringtones, songs, XML and JAR files, each built from one slug.
 */
package com.bralalio.trumbone.artist.config;

public class AppConfig {
	public static String packageName = "com.bholepk.freemusicdownload";
	
	public static String marketSearchUrl = "market://search?q=pub:Example Publisher";

	/**
	 * Lowercasing and replacing spaces turns "MP3 Music Download" into "mp3_music_download", so
	 * wpDir becomes "/spt_mp3_music_download_wp/".
	 */
	public final static String appSlug = "MP3 Music Download".toLowerCase()
			.replace(" ", "_");
	public static final String wpDir = "/spt_" + appSlug + "_wp/";
	public static final String wpDetailDir = "/spt_" + appSlug + "_wp_dp/";

	public static final String ringsDir = "/spt_" + appSlug + "_rings/";
	public static final String songsDir = "/spt_" + appSlug + "_songs/";
	public static final String xmlDir = "/spt_" + appSlug + "_xml/";
	public static final String xmlBackupDir = "/spt_" + appSlug + "_xml_backup/";
	public static final String xmlTempDir = "/spt_" + appSlug + "_xml_temp/";
	public static final String jarDir = "/spt_" + appSlug + "_jar/";
	public static final String jarBackupDir = "/spt_" + appSlug + "_jar_backup/";
	public static final String jarTempDir = "/spt_" + appSlug + "_jar_temp/";
	/**
	 * This is built once when the class loads, so a later change to the non-final packageName does
	 * not reach this URL.
	 */
	public static String playStoreUrl = "https://play.google.com/store/apps/details?id="+packageName+"&hl=en";
}
