package com.bralalio.trumbone.artist.util;

import java.io.BufferedInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

public class PageScraper {

	/**
	 * Downloads the whole page on every call, then returns the text after the last occurrence of
	 * the section name.
	 */
	public String findSection(String desiredSection) {
		return extractSection(fetchPage(), desiredSection);
	}

	/**
	 * The text starts after the name plus a four-character "####" and ends at the next "####". For
	 * example, a name of 3 characters at index 10 gives a start of 17. A name that is not on the
	 * page, or any exception, leaves the result null.
	 */
	private String extractSection(StringBuffer buf, String desiredSection) {
		String extractedString = null;

		try {
			// find starting point
			int startIndex = buf.lastIndexOf(desiredSection);
			if (startIndex == -1) {
				return null;
			}

			// find ending point
			int endIndex = buf.indexOf(
					"####",
					startIndex
							+ desiredSection.length()
							+ "####".length());

			// extract the string
			extractedString = buf.substring(startIndex
					+ desiredSection.length() + "####".length(), endIndex);
		} catch (Exception ex) {
		}

		return extractedString;
	}

	public StringBuffer fetchPage() {
		int bytesRead = 0;
		StringBuffer pageData = new StringBuffer();

		// Returns whatever was read before an error, so a failed connection gives an empty buffer,
		// never null.
		try {
			URL updateURL = new URL(
					"https://appsite.example/2014/12/28/mp3skullmainpage/");
			URLConnection urlConnection = updateURL.openConnection();
			urlConnection.connect();
			// Read as characters, so that one split across two reads is decoded whole.
			Reader is = new InputStreamReader(new BufferedInputStream(updateURL.openStream(),
					8192));
			char[] buffer = new char[1024];
			while (true) {
				// Read from network resource
				bytesRead = is.read(buffer);

				if (bytesRead == -1) {
					break;
				}
				pageData.append(buffer, 0, bytesRead);

			}
			is.close();
		} catch (Exception ex) {

		}
		return pageData;
	}

}
