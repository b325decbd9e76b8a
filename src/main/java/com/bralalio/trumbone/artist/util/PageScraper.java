package com.bralalio.trumbone.artist.util;

import java.io.BufferedInputStream;
import java.io.InputStream;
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
	 * example, a name of 3 characters at index 10 gives a start of 17. Any exception leaves the
	 * result null.
	 */
	private String extractSection(StringBuffer buf, String desiredSection) {
		String extractedString = null;

		try {
			// find starting point
			int startIndex = buf.lastIndexOf(desiredSection);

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
		// The total is counted but never returned.
		long totalBytesRead = 0;
		int bytesRead = 0;
		StringBuffer pageData = new StringBuffer();

		// Returns whatever was read before an error, so a failed connection gives an empty buffer,
		// never null.
		try {
			URL updateURL = new URL(
					"https://appsite.example/2014/12/28/mp3skullmainpage/");
			URLConnection urlConnection = updateURL.openConnection();
			urlConnection.connect();
			InputStream is = new BufferedInputStream(updateURL.openStream(),
					8192);
			byte[] buffer = new byte[1024];
			while (true) {
				// Read byte from network resource
				bytesRead = is.read(buffer);

				if (bytesRead == -1) {
					break;
				}
				totalBytesRead = totalBytesRead + bytesRead;
				pageData.append(new String(buffer, 0, bytesRead));

			}
		} catch (Exception ex) {

		}
		return pageData;
	}

}
