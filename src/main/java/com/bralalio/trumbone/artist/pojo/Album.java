package com.bralalio.trumbone.artist.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * An album row with the ringtones it holds.
 */
public class Album {
	private String id;
	private String name;
	private String releaseDate;
	private List<Ringtone> ringtones = new ArrayList<Ringtone>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReleaseDate(String releaseDate) {
		this.releaseDate = releaseDate;
	}

	public List<Ringtone> getRingtones() {
		return ringtones;
	}
}
