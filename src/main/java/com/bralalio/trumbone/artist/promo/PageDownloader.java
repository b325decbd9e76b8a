/*
 * Downloads a fixed promotion page as text and pulls out the value that follows a given marker in
 * it.
 */
package com.bralalio.trumbone.artist.promo;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

public class PageDownloader {

	private String extractMarkedValue(StringBuffer sbPageContent, String marker) {
		String str = null;
		try {
			// Takes the last occurrence of the marker, skips the marker plus four characters, and
			// reads up to the next "####". For "AB####x1####" and marker "AB" it returns "x1";
			// invalid bounds give null.
			int preTokenPos = sbPageContent.lastIndexOf(marker);
			str = sbPageContent.substring(marker.length() + preTokenPos + 4,
					sbPageContent.indexOf("####", preTokenPos + marker.length() + 4));
		} catch (Exception e) {

		}
		return str;
	}

	public String readMarkedValue(String marker) {
		StringBuffer sbPageContent = downloadPage();
		return extractMarkedValue(sbPageContent, marker);
	}

	// ---download website from given url---
	public StringBuffer downloadPage() {
		StringBuffer sbPageContent = new StringBuffer();
		try {
			URL url = new URL("https://promo-feed.example/ads/");

			url.openConnection().connect();

			// download the file
			// Read as characters, so that one split across two reads is decoded whole.
			Reader input = new InputStreamReader(new BufferedInputStream(url.openStream(), 8192));

			char data[] = new char[1024];
			int count;
			while ((count = input.read(data)) != -1) {
				sbPageContent.append(data, 0, count);
			}
			input.close();

		} catch (Exception e) {
			// On any failure, the content read so far, possibly empty, is returned instead of an
			// error.
			return sbPageContent;
		}

		return sbPageContent;
	}

}
