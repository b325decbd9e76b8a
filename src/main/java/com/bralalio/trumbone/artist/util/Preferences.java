/*
 * Reads and writes app settings in the default SharedPreferences, each key with its own accessors,
 * and every write commits synchronously before returning. Enums are stored by constant name and
 * dates as dd/MM/yyyy text, so each getter parses back what its setter wrote. Missing values fall
 * back to a per-key default: null, empty string, -1, false, true or a fixed enum constant.
 */
package com.bralalio.trumbone.artist.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bralalio.trumbone.search.common.ads.AdNetwork;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Preferences {
	
	/**
	 * Saved under its constant name, so renaming a constant makes previously saved values fail to
	 * load.
	 */
	public static enum RepeatMode {
		repeatOff, repeatSong, repeatAll
	}

	public static void setRepeatMode(Context context, RepeatMode repeatMode) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("multiBooleanRepeatType", repeatMode.toString());
		// commit blocks until the value is written, so the new mode is in place once this returns.
		ed.commit();
	}

	public static RepeatMode getRepeatMode(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Defaults to repeatAll when unset; a stored string naming no constant makes valueOf throw
		// IllegalArgumentException.
		return RepeatMode.valueOf(sharedPrefs.getString(
				"multiBooleanRepeatType", RepeatMode.repeatAll.toString()));

	}
	
	public static String getAdKey(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Gives null, not an empty string, when nothing is stored.
		return sharedPrefs.getString(
				"WORDPRESS_ADBAAJI", null);
	}
	
	public static void setAdKey(Context context, String adKey) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		// A null adKey stores null, which SharedPreferences treats as removing the key, so
		// getAdKey then returns null again.
		ed.putString("WORDPRESS_ADBAAJI", adKey);
		ed.commit();
	}
	
	public static boolean getAdKeyFlag(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// False until setAdKeyFlag stores otherwise.
		return sharedPrefs.getBoolean(
				"WORDPRESS_ADBAAJI_FLAG", false);
	}
	public static void setAdKeyFlag(Context context, boolean flag) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putBoolean("WORDPRESS_ADBAAJI_FLAG", flag);
		ed.commit();
	}
	/**
	 * Parses the text written by setAdKeyDateToday; an absent or unparsable value gives null, and
	 * a parsed value is midnight of that day in the default time zone, so only whole days compare
	 * meaningfully.
	 */
	public static Date getAdKeyDate(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String adKeyDate = sharedPrefs.getString(
				"WORDPRESS_ADBAAJI_DATE", null);
		
		Date date = null;
		if (adKeyDate != null) {
		     SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		     try {
				date = sdf.parse(adKeyDate);
			} catch (ParseException e) {
			}
		}
		
		return date;

	}
	public static void setAdKeyDateToday(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();
		
		
		Date date = Calendar.getInstance()
				.getTime();
		
		// Keeps only two-digit day, two-digit month and four-digit year, dropping the time of day,
		// in the form getAdKeyDate parses.
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		
		ed.putString("WORDPRESS_ADBAAJI_DATE", dt.format(date));
		ed.commit();
	}
	
	public static int getLastAdvertisementIndex(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// -1 when unset, a value no stored index of zero or more can match.
		return sharedPrefs.getInt("lastAdvertisementIndex", -1);
	}

	public static void setLastAdvertisementIndex(Context context,
			int lastAdvertisementIndex) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putInt("lastAdvertisementIndex", lastAdvertisementIndex);
		ed.commit();
	}
	
	public static void setAdProfile(Context context, AdNetwork adProfile) {
		
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("ActiveAdProfile", adProfile.toString());
		ed.commit();
	}
	
	public static AdNetwork getAdProfile(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Falls back to the fixed AdNetwork constant when unset; an unknown stored name throws as
		// in getRepeatMode.
		return AdNetwork.valueOf(sharedPrefs.getString("ActiveAdProfile", AdNetwork.ADMOB.toString()));
	}
	
	public static boolean consumeFirstLaunch(Context context){
		 SharedPreferences sharedPrefs = PreferenceManager
				 .getDefaultSharedPreferences(context);
		 
		 // Absence of the flag means first launch; it is set to false and committed before
		 // returning, so only the first call seen with no stored flag returns true.
		 boolean isFirstLaunch = sharedPrefs.getBoolean("isFirstLaunch", true);
		 
		 if(isFirstLaunch == true){
			 SharedPreferences.Editor ed = sharedPrefs.edit();
			 ed.putBoolean("isFirstLaunch", false);
			 ed.commit();
		 }
		 
		 return isFirstLaunch;
	}
	
	public static void setUpdateComment(Context context, String updateComment) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("APPLICATION_UPDATE_COMMENT", updateComment);
		ed.commit();
	}
	
	/**
	 * Same parsing as getAdKeyDate but on its own key, paired with setTrendingDateToday.
	 */
	public static Date getTrendingDate(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		String trendingDate = sharedPrefs.getString(
				"WORDPRESS_TRENDINGXMLANDJAR_DATE", null);
		
		Date date = null;
		if (trendingDate != null) {
		     SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
		     try {
				date = sdf.parse(trendingDate);
			} catch (ParseException e) {
			}
		}
		
		return date;

	}
	public static void setTrendingDateToday(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();
		
		
		Date date = Calendar.getInstance()
				.getTime();
		
		SimpleDateFormat dt = new SimpleDateFormat("dd/MM/yyyy");
		
		ed.putString("WORDPRESS_TRENDINGXMLANDJAR_DATE", dt.format(date));
		ed.commit();
	}
	
	public static String getTopXmlLink(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		// Empty string rather than null when unset, unlike getAdKey; the jar-file link and session
		// id below default the same way.
		return sharedPrefs.getString(
				"WORDPRESS_TOPXML_LINK", "");
	}
	
	public static void setTopXmlLink(Context context, String topXmlLink) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("WORDPRESS_TOPXML_LINK", topXmlLink);
		ed.commit();
	}
	
	public static String getJarFileLink(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return sharedPrefs.getString(
				"WORDPRESS_JARFILE_LINK", "");
	}
	
	public static void setJarFileLink(Context context, String jarfileLink) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("WORDPRESS_JARFILE_LINK", jarfileLink);
		ed.commit();
	}
	
	public static String getSessionId(Context context) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		return sharedPrefs.getString(
				"MP3_SKULL_SESSION_ID", "");
	}
	
	public static void setSessionId(Context context, String sessionId) {
		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		SharedPreferences.Editor ed = sharedPrefs.edit();

		ed.putString("MP3_SKULL_SESSION_ID", sessionId);
		ed.commit();
	}

}
