/*
 * Holds a process-wide, in-memory index of albums read from the album database and answers lookups
 * and searches over albums and their ringtones. loadAlbums must run first, as every other method
 * reads the static map it fills. Ringtones are reached through their album, located by
 * RingtoneUtils.getAlbumId, and whether one is playable is judged by RingtoneUtils finding its
 * song file.
 */
package com.bralalio.trumbone.artist.util;

import android.content.Context;

import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AlbumRegistry {

	/**
	 * A linked map, so getAlbums and every search list albums in the database's order.
	 */
	private static Map<String, Album> albums;

	public static void loadAlbums(Context context) {

		// A fresh map on each call drops albums no longer in the database; a repeated id keeps its
		// first position but holds the later album.
		albums = new LinkedHashMap<String, Album>();

		List<Album> listAlbums = new AlbumDatabase(context).listAlbums();

		for (Album album : listAlbums) {
			albums.put(album.getId(), album);
		}

	}

	public static Album getAlbum(String id) {
		return albums.get(id);
	}

	public static List<Album> getAlbums() {
		List<Album> list = new ArrayList<Album>();
		for (Map.Entry<String, Album> entry : albums.entrySet()) {
			list.add(entry.getValue());
		}

		return list;
	}

	public static int getMaxAlbumId() {
		int albumId = 1;
		for (Album album : getAlbums()) {
			// Ids must parse as integers or this throws NumberFormatException; starting at 1 makes
			// an empty registry yield 1.
			if (Integer.parseInt(album.getId()) > albumId) {
				albumId = Integer.parseInt(album.getId());
			}
		}
		return albumId;
	}

	public static Ringtone getRingtone(int ringtoneId) {

		// The album comes from the ringtone id alone, e.g. 300042 maps to album "3"; an id missing
		// from that album returns null.
		Album album = getAlbum(RingtoneUtils.getAlbumId(ringtoneId));

		for (int i = 0; i < album.getRingtones().size(); i++) {
			if (ringtoneId == album.getRingtones().get(i).getIntId()) {
				return album.getRingtones().get(i);
			}
		}
		return null;
	}
	
	public static List<Ringtone> getAllRingtones(){
		List<Album> albums = AlbumRegistry.getAlbums();
		
		List<Ringtone> ringtones = new ArrayList<Ringtone>();
		
		for( Album album : albums){
			ringtones.addAll(album.getRingtones());
		}
		
		return ringtones;
	}
	
	public static List<Ringtone> getPlayableRingtones(Context context){
		
		List<Album> albums = AlbumRegistry.getAlbums();
		
		List<Ringtone> ringtones = new ArrayList<Ringtone>();
		
		for( Album album : albums){
			for(Ringtone r: album.getRingtones()){
				if (RingtoneUtils.getRingtoneUri(r.getIntId(), context) != null) {
					ringtones.add(r);
				}
			}
		}
		
		return ringtones;
	}
	
	public static List<Ringtone> searchRingtones(String search , Context context){
		
		List<Ringtone> allRingtones = getAllRingtones();
		
		List<Ringtone> searchRingtones = new ArrayList<Ringtone>();
		for(Ringtone r: allRingtones){
			
			// Unlike the overload without a context, skips ringtones with no file on storage or
			// still downloading.
			if(RingtoneUtils.getRingtoneUri(r.getIntId(), context) == null || DownloadManager.isDownloading(r)){
				continue;
			}
			
			// Case-insensitive, title first, then album name, so a ringtone is added at most once;
			// an empty search matches every ringtone.
			if(r.getTitle().toLowerCase().contains(search.toLowerCase())){
				 searchRingtones.add(r);
			}else{
				if(getAlbum(RingtoneUtils.getAlbumId(r.getIntId())).getName().toLowerCase().contains(search.toLowerCase())){
					 searchRingtones.add(r);
				}
			}
		}
		
		return searchRingtones;
		
	}
	
	public static List<Ringtone> searchRingtones(String search){
		
		List<Ringtone> allRingtones = getAllRingtones();
		
		List<Ringtone> searchRingtones = new ArrayList<Ringtone>();
		for(Ringtone r: allRingtones){
			
			if(r.getTitle().toLowerCase().contains(search.toLowerCase())){
				 searchRingtones.add(r);
			}else{
				if(getAlbum(RingtoneUtils.getAlbumId(r.getIntId())).getName().toLowerCase().contains(search.toLowerCase())){
					 searchRingtones.add(r);
				}
			}
		}
		
		return searchRingtones;
		
	}
	
	public static List<Album> searchAlbums(String search){
		
		List<Album> allAlbums = getAlbums();
		
		List<Album> searchAlbums = new ArrayList<Album>();
		for(Album album : allAlbums){
			
			if(album.getName().toLowerCase().contains(search.toLowerCase())){
				 searchAlbums.add(album);
			}
		}
		
		return searchAlbums;
		
	}

}
