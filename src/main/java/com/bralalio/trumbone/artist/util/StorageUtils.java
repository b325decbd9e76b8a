package com.bralalio.trumbone.artist.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

	/**
	 * The base folder that RingtoneUtils.getMusicFolder adds the songs folder to, so paths built
	 * from it name the files that the downloads write.
	 */
	public static File getMusicDirectory(Context context) {
		return new File(RingtoneUtils.getMusicFolder(context)).getParentFile();
	}

	/**
	 * The app's private files folder.
	 */
	public static File getAppDataDirectory(Context context) {
		return context.getFilesDir();
	}
}
