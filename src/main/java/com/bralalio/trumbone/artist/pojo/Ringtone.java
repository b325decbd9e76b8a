package com.bralalio.trumbone.artist.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * One song: a search result, or a row of the album database. The int id also tells its album (id /
 * 100000).
 */
public class Ringtone {
	private int intId;
	private String title;
	private List<String> urlList = new ArrayList<String>();
	private String bitRateMetadata;
	private String songFileName;
	private String composer;

	public int getIntId() {
		return intId;
	}

	public void setIntId(int intId) {
		this.intId = intId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<String> getUrlList() {
		return urlList;
	}

	public String getBitRateMetadata() {
		return bitRateMetadata;
	}

	public void setBitRateMetadata(String bitRateMetadata) {
		this.bitRateMetadata = bitRateMetadata;
	}

	public String getSongFileName() {
		return songFileName;
	}

	public void setSongFileName(String songFileName) {
		this.songFileName = songFileName;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}
}
