package com.bralalio.trumbone.search;

import com.bralalio.trumbone.artist.pojo.CompositeObject;
import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class SongSearch {
	public static CompositeObject search(String searchString, String sessionId) {

		// Search with the spelling-corrected query first; if that finds
		// nothing, search again with the original query.
		CompositeObject compositeObject = searchSongs(correctSpelling(searchString), sessionId);
		if (compositeObject.getRingtones() != null && compositeObject.getRingtones().size() != 0) {
			return compositeObject;
		} else {
			return searchSongs(searchString, sessionId);
		}
	}

	private static CompositeObject searchSongs(String searchString, String sessionId) {
		CompositeObject compositeObject = new CompositeObject();
		compositeObject.setSessionId(sessionId);
		String currentProcessingSessionId;
		try {
			ArrayList<Ringtone> ringtones = new ArrayList<Ringtone>();

			String baseURL = "http://mp3skull.com/search_db.php?q=";
			String allresults = "";
			Document doc;

			if (sessionId == null || sessionId.isEmpty()) {
				currentProcessingSessionId = fetchSessionId();
				compositeObject.setSessionId(currentProcessingSessionId);
			} else {
				currentProcessingSessionId = sessionId;
			}
			// Built once the session id is known, so a first search sends the one just fetched.
			String fullURL = baseURL + searchString + "&fckh=" + currentProcessingSessionId;

			doc = Jsoup.connect(fullURL).get();
			if (doc.body().html().contains("Your search session has expired")) {
				currentProcessingSessionId = fetchSessionId();
				compositeObject.setSessionId(currentProcessingSessionId);
				doc = Jsoup.connect(baseURL + searchString + "&fckh=" + currentProcessingSessionId).get();
			}
			allresults = doc.html();

			if (allresults.contains("The content was removed due to copyrights")) {
				doc = Jsoup.connect(
						baseURL + searchString + " " + searchString + " " + searchString + " " + searchString + "&fckh=" + currentProcessingSessionId)
						.get();
			} else if (allresults.contains("Sorry, no results found for")) {
				Elements divElements = doc.getElementsContainingOwnText("You can also try some of this:");

				for (Node node : divElements.get(0).childNodes()) {
					if (node.nodeName().equalsIgnoreCase("a")) {

						compositeObject.getSuggestedResults().add(((Element) node).text());
					}
				}
				return compositeObject;
			}

			Elements songElements = doc.select("#song_html");
			for (int i = 0; i < songElements.size(); i++) {
				Ringtone ringtone = new Ringtone();

				try {
					Element songElement = songElements.get(i);
					Document newDoc = Jsoup.parse(songElement.html());
					Elements links = newDoc.getElementsByAttributeValueContaining("href", ".m");

					if (links.size() > 0) {
						ringtone.getUrlList().add(links.get(0).attr("href"));
					}

					Elements div = newDoc.getElementsByAttributeValue("class", "mp3_title");
					if (div.size() > 0) {
						ringtone.setTitle(div.get(0).text());
					}

					Elements div2 = newDoc.getElementsByAttributeValue("class", "left");
					if (div2.size() > 0) {
						ringtone.setBitRateMetadata(div2.get(0).text());
					}

					ringtone.setIntId(i);

					ringtones.add(ringtone);

				} catch (Exception e) {
					e.printStackTrace();
				}
				compositeObject.setRingtones(ringtones);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return compositeObject;
	}

	private static String fetchSessionId() {
		String sessionId = "";
		try {
			Document doc = Jsoup.connect("http://mp3skull.com/").get();
			sessionId = doc.select("[name=fckh]").get(0).val();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionId;
	}

	// Reads Google's "Showing results for" suggestion; on any failure the
	// (escaped) query is returned.
	public static String correctSpelling(String userQuery) {
		try {
			userQuery = userQuery.replace("#", "%23");
			userQuery = userQuery.replace(" ", "+");
			String baseUrl = "https://www.google.com/search?q=";
			String fullUrl = baseUrl + userQuery;

			URL url = new URL(fullUrl);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
			httpConn.setRequestProperty("User-Agent", "Mozilla/5.0");
			httpConn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
			httpConn.getResponseCode();
			BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));

			String inputLine = "";
			StringBuffer response = new StringBuffer();
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();

			String html = response.toString();
			html = html.substring(html.indexOf("Showing results for</span> ") + 30,
					html.indexOf(">Search instead for "));
			String actual = "";
			for (int i = 0; i < html.length(); i++) {
				if (html.charAt(i) == '>' && html.charAt(i + 1) != '<') {
					actual += html.substring(i + 1, html.indexOf("<", i));
				}
			}
			actual = actual.replace("&gt;", ">");
			actual = actual.replace("&lt;", "<");
			return actual;
		} catch (Exception e) {
			e.printStackTrace();
			return userQuery;
		}
	}
}
