package com.bralalio.trumbone.artist.update;

import android.content.Context;
import android.os.AsyncTask;

import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.util.PageScraper;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The sync with the app site: stores the page's links and update comment, fetches the search jar
 * to where ZSZearchSongsActivity loads it, and records the date. Runs on first launch (through
 * update) and when the last sync is two or more days old (through execute).
 */
public class UpdateTask extends AsyncTask {

	private Context context;

	public UpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			update("");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * An unreachable page leaves everything as it was, the date included, so the next launch tries
	 * again.
	 */
	public void update(String... params) throws Exception {
		PageScraper pageScraper = new PageScraper();
		String topXmlLink = pageScraper.findSection("WORDPRESS_TOPXML_LINK");
		String jarFileLink = pageScraper.findSection("WORDPRESS_JARFILE_LINK");
		String updateComment = pageScraper.findSection("APPLICATION_UPDATE_COMMENT");
		if (jarFileLink == null) {
			return;
		}
		Preferences.setTopXmlLink(context, topXmlLink);
		Preferences.setJarFileLink(context, jarFileLink);
		Preferences.setUpdateComment(context, updateComment);

		File jarFolder = new File(StorageUtils.getAppDataDirectory(context), AppConfig.jarDir);
		jarFolder.mkdirs();
		InputStream input = new URL(jarFileLink).openStream();
		OutputStream output = new FileOutputStream(new File(jarFolder, "mp3skull.jar"));
		byte[] buffer = new byte[8192];
		int read;
		while ((read = input.read(buffer)) != -1) {
			output.write(buffer, 0, read);
		}
		output.close();
		input.close();

		Preferences.setTrendingDateToday(context);
	}
}
