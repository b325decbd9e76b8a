/*
 * Helpers for ringtone ids, playlists and song files: an id's album is its quotient by 100000, and
 * a playlist is a "#"-joined id string walked by the next and previous finders, which check
 * AlbumRegistry, getRingtoneUri and DownloadManager before accepting a ringtone.
 */
package com.bralalio.trumbone.artist.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.io.File;
import java.util.List;

public class RingtoneUtils {

	public static String getAlbumId(int id) {
		// Integer division, e.g. 300042 gives "3"; any id below 100000 gives "0".
		return "" + id / 100000;
	}

	public static int toId(int id) {
		return id;
	}

	public static String joinRingtoneIds(List<Ringtone> ringtones) {
		String ids = null;

		if (ringtones != null && ringtones.size() > 0) {
			ids = "";
			for (Ringtone ringtone : ringtones) {
				ids = ids + ringtone.getIntId() + "#";
			}
		}

		if (ids != null) {
			// A null or empty list returns null; otherwise the trailing "#" is cut, e.g. ids 5 and
			// 7 build "5#7#" and give "5#7".
			ids = ids.substring(0, ids.length() - 1);
		}

		return ids;
	}

	/**
	 * Steps forward through a "#"-joined id list and wraps from the last id to the first. It
	 * recurses past ids whose file is missing or still downloading, and gives back the id it
	 * started from when it comes round to it again. The current id is located as a whole id
	 * between separators.
	 */
	public static Ringtone findNextRingtone(String ringtoneIds, int currentRingtoneId, Context context) {
		return findNextRingtone(ringtoneIds, currentRingtoneId, currentRingtoneId, context);
	}

	/**
	 * startRingtoneId stays fixed through the recursion and stops it after one lap; each call
	 * moves one id on, so depth can reach the list's length.
	 */
	private static Ringtone findNextRingtone(String ringtoneIds, int currentRingtoneId, int startRingtoneId, Context context) {

		String currentRingtoneStr = "" + currentRingtoneId;
		// Padding lets end ids match as "#id#"; the padded index equals the id's plain index, e.g.
		// 7 in "5#7#9" is at 2.
		int currentRingtoneIndex = ("#" + ringtoneIds + "#").indexOf("#" + currentRingtoneStr + "#");
		int nextRingtoneIndex;
		String nextRingtoneIdStr = null;

		// Holds only for the last id, e.g. 9 in "5#7#9": 4 + 1 equals length 5, so it wraps to
		// "5"; a one-id list yields itself.
		if (currentRingtoneIndex + currentRingtoneStr.length() == ringtoneIds.length()) {

			int indexOfHash = ringtoneIds.indexOf("#");
			if (indexOfHash == -1) {
				nextRingtoneIdStr = currentRingtoneStr;
			} else {
				nextRingtoneIdStr = ringtoneIds.substring(0, indexOfHash);
			}

		} else {

			// Skips the id and its separator; the next id runs to the following "#" or the end,
			// e.g. after 7 in "5#7#9" it is "9".
			int searchNextOccuranceOf = currentRingtoneIndex + currentRingtoneStr.length() + 1;
			int indexOfHash = ringtoneIds.indexOf("#", searchNextOccuranceOf);

			if (indexOfHash == -1) {
				nextRingtoneIndex = ringtoneIds.length();
			} else {
				nextRingtoneIndex = indexOfHash;
			}

			nextRingtoneIdStr = ringtoneIds.substring(currentRingtoneIndex + currentRingtoneStr.length() + 1,
					nextRingtoneIndex);
		}

		if (getRingtoneUri(Integer.parseInt(nextRingtoneIdStr), context) != null
				&& !DownloadManager.isDownloading(AlbumRegistry.getRingtone(Integer.parseInt(nextRingtoneIdStr)))) {
			return AlbumRegistry.getRingtone(Integer.parseInt(nextRingtoneIdStr));
		} else if (Integer.parseInt(nextRingtoneIdStr) == startRingtoneId) {
			return AlbumRegistry.getRingtone(startRingtoneId);
		} else {
			return findNextRingtone(ringtoneIds, Integer.parseInt(nextRingtoneIdStr), startRingtoneId, context);
		}
	}

	public static Ringtone findPreviousRingtone(String ringtoneIds, int currentRingtoneId, Context context) {
		return findPreviousRingtone(ringtoneIds, currentRingtoneId, currentRingtoneId, context);
	}

	private static Ringtone findPreviousRingtone(String ringtoneIds, int currentRingtoneId, int startRingtoneId, Context context) {

		String currentRingtoneStr = "" + currentRingtoneId;
		int currentRingtoneIndex = ("#" + ringtoneIds + "#").indexOf("#" + currentRingtoneStr + "#");
		String previousRingtoneIdStr = null;
		int previousRingtoneIndex;

		if (currentRingtoneIndex != 0) {

			// The "#" before the current id; scanning back from there finds the prior separator,
			// e.g. current 9 in "5#7#9" yields "7", and current 7, finding none, yields "5".
			int searchPreviousOccuranceTo = currentRingtoneIndex - 1;
			int previousSeparatorIndex = -1;
			for (int i = searchPreviousOccuranceTo - 1; i >= 0; i--) {
				if (ringtoneIds.charAt(i) != '#') {
					continue;
				} else {
					previousSeparatorIndex = i;
					break;
				}
			}
			previousRingtoneIndex = previousSeparatorIndex == -1 ? 0 : previousSeparatorIndex + 1;

			previousRingtoneIdStr = ringtoneIds.substring(previousRingtoneIndex, searchPreviousOccuranceTo);

		} else {

			int lastSeparatorIndex = ringtoneIds.lastIndexOf("#");

			if (lastSeparatorIndex == -1) {
				previousRingtoneIdStr = currentRingtoneStr;
			} else {
				previousRingtoneIdStr = ringtoneIds.substring(lastSeparatorIndex + 1, ringtoneIds.length());
			}
		}

		if (getRingtoneUri(Integer.parseInt(previousRingtoneIdStr), context) != null
				&& !DownloadManager.isDownloading(AlbumRegistry.getRingtone(Integer.parseInt(previousRingtoneIdStr)))) {
			return AlbumRegistry.getRingtone(Integer.parseInt(previousRingtoneIdStr));
		} else if (Integer.parseInt(previousRingtoneIdStr) == startRingtoneId) {
			return AlbumRegistry.getRingtone(startRingtoneId);
		} else {
			return findPreviousRingtone(ringtoneIds, Integer.parseInt(previousRingtoneIdStr), startRingtoneId, context);
		}
	}

	public static Uri getRingtoneUri(int id, Context context) {
		Ringtone ringtone = AlbumRegistry.getRingtone(id);

		File directory = StorageUtils.getMusicDirectory(context);
		// The ringtone must be registered, since its song file name builds the path; a missing
		// file gives null rather than a Uri.
		String fullPath = directory.getPath() + AppConfig.songsDir + "/" + ringtone.getSongFileName() + ".mp3";

		return !new File(fullPath).exists() ? null : Uri.fromFile(new File(fullPath));
	}

	public static String formatDuration(int value) {

		// Milliseconds to zero-padded minutes and seconds, truncating the remainder, e.g. 125000
		// gives "02:05"; minutes are not capped at 59, so 3725000 gives "62:05".
		int currentProgressInSeconds = value / 1000;
		int minutes = currentProgressInSeconds / 60;
		int seconds = currentProgressInSeconds - (minutes * 60);

		String minutesStr = minutes < 10 ? "0" + minutes : "" + minutes;
		String secondsStr = seconds < 10 ? "0" + seconds : "" + seconds;

		return minutesStr + ":" + secondsStr;

	}
	
	public static String getMusicFolder(Context activity) {
		File directory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
		// Falls back to internal app storage when no public music directory is available.
		if (directory == null) {
			directory = activity.getFilesDir();
		}

		return directory.getPath() + AppConfig.songsDir;
	}
}
