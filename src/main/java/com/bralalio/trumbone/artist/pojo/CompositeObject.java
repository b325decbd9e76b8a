package com.bralalio.trumbone.artist.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * What one search gives back: the songs found, the queries the site suggests when none were, and
 * the session id the search ran under.
 */
public class CompositeObject {
	private List<Ringtone> ringtones = new ArrayList<Ringtone>();
	private ArrayList<String> suggestedResults = new ArrayList<String>();
	private String sessionId;

	public List<Ringtone> getRingtones() {
		return ringtones;
	}

	public void setRingtones(List<Ringtone> ringtones) {
		this.ringtones = ringtones;
	}

	public ArrayList<String> getSuggestedResults() {
		return suggestedResults;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
