package com.bralalio.trumbone.artist.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

	/**
	 * The queries ZSZearchSongsActivity stored in the "AutoCompleteSearches" preferences, each
	 * under its own text.
	 */
	public static List<String> getSearchHistory(Context context) {
		List<String> searches = new ArrayList<String>();
		for (Object search : context.getSharedPreferences("AutoCompleteSearches", Context.MODE_PRIVATE).getAll()
				.values()) {
			searches.add((String) search);
		}
		return searches;
	}
}
