/*
 * Stores albums and their ringtones in a local SQLite database with two tables, linked by the
 * ringtone's albumid1 column. Reads build Album objects and fill each one's ringtone list through
 * the same open database. Writes stamp updated_at, so lists come back newest first. Ids are chosen
 * in code rather than by SQLite: an album takes AlbumRegistry's highest id plus one, and a
 * ringtone takes its album's highest ringtone id plus one. Deletes and the three-argument rename
 * reload AlbumRegistry afterwards, so its cached albums match the tables.
 */
package com.bralalio.trumbone.artist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumDatabase extends SQLiteOpenHelper {
	/**
	 * Name of the album seeded with id 1 when the database is first created.
	 */
	public static String defaultAlbumName = "Unnamed Album";
	Context context = null;

	public AlbumDatabase(Context context) {
		// Sets the database file name and schema version 1; raising the version runs onUpgrade,
		// which rebuilds both tables.
		super(context, "sptnewmp3skull", null, 1);
		this.context = context;
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {

		try {

			// Create the tables!
			db.execSQL("CREATE TABLE ALBUMTABLE(_id INTEGER PRIMARY KEY,"
					+ "name TEXT,releaseDate TEXT, updated_at DATETIME )");

			db.execSQL("CREATE TABLE RINGTONETABLE(_id INTEGER PRIMARY KEY,"
					+ "albumid1 TEXT,title TEXT,songFileName TEXT,url TEXT,composer TEXT ,updated_at DATETIME )");

			// creating the first default Album
			ContentValues values = new ContentValues();
			// Seeds album 1 so that a fresh install has at least one album; any exception during
			// creation is printed and swallowed.
			values.put("_id", Integer.valueOf(1));
			values.put("name", defaultAlbumName);
			values.put("releaseDate", "");
			values.put("updated_at", currentTimestamp());
			db.insert("ALBUMTABLE", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {

			// Drop older table if existed
			db.execSQL("DROP TABLE IF EXISTS ALBUMTABLE");
			db.execSQL("DROP TABLE IF EXISTS RINGTONETABLE");

			// Create tables again
			onCreate(db);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ALBUM RINGTONE SPECIFIC
	public List<Album> listAlbums() {
		List<Album> alblist = new ArrayList<Album>();
		try {
			// updated_at is stored as yyyy-MM-dd HH:mm:ss text, which sorts in time order, so DESC
			// puts the most recently changed album first.
			String selectQuery = "SELECT  _id,name,releaseDate FROM ALBUMTABLE ORDER BY updated_at DESC";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			if (cursor.moveToFirst()) {
				do {
					Album album = new Album();
					album.setId(cursor.getString(0));
					album.setName(cursor.getString(1));
					album.setReleaseDate(cursor.getString(2));
					// Each album's ringtones are read through the same database handle. Any
					// exception stops the loop, and the albums read so far are returned.
					List<Ringtone> rl = listRingtones(album.getId(), db);
					album.getRingtones().addAll(rl);
					alblist.add(album);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return alblist;
	}

	public Album getAlbum(String albumid) {
		Album album = new Album();
		// Relies on SELECT * giving _id, name and releaseDate as the first three columns. If no
		// row matches, a new unfilled Album is returned rather than null.
		String selectQuery = "SELECT  * FROM ALBUMTABLE WHERE _id= ?";
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, new String[] { albumid });
		if (cursor.moveToFirst()) {
			do {

				album.setId(cursor.getString(0));
				album.setName(cursor.getString(1));
				album.setReleaseDate(cursor.getString(2));
				List<Ringtone> rl = listRingtones(album.getId(), db);
				album.getRingtones().addAll(rl);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return album;
	}

	public Ringtone getRingtone(String id, SQLiteDatabase db) {
		Ringtone ringtone = null;
		String selectQuery = "SELECT  _id , title , songFileName , url , composer FROM RINGTONETABLE WHERE _id= ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { id });
		if (cursor.moveToFirst()) {
			do {
				ringtone = new Ringtone();
				// The id is read as text and parsed. At most one row can match because _id is the
				// primary key; with no match the method returns null.
				ringtone.setIntId(Integer.parseInt(cursor.getString(0)));
				ringtone.setTitle(cursor.getString(1));
				ringtone.setSongFileName(cursor.getString(2));
				ringtone.getUrlList().add(cursor.getString(3));
				ringtone.setComposer(cursor.getString(4));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return ringtone;
	}

	public int maxRingtoneId(SQLiteDatabase db, Album album) {
		int maxid = 0;
		String selectQuery = "SELECT  max(_id) FROM RINGTONETABLE WHERE albumid1= ?";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { album.getId() });
		if (cursor.moveToFirst()) {
			maxid = cursor.getInt(0);
		} else {
			maxid = 100000;
		}
		cursor.close();
		if (maxid == 0) {
			// A result of 0 makes ids start from the album id × 100000. For album 3 the base is
			// 300000, so its first ringtone gets 300001 and the next gets 300002.
			maxid = Integer.parseInt(album.getId()) * 100000;
		}
		return maxid;
	}

	public List<Ringtone> listRingtones(String albumid, SQLiteDatabase db) {
		List<Ringtone> rlist = new ArrayList<Ringtone>();
		// Returns ringtones newest first and leaves out any that DownloadManager reports as
		// downloading.
		String selectQuery = "SELECT  _id , title , songFileName , url , composer FROM RINGTONETABLE WHERE albumid1= ?"
				+ " ORDER BY updated_at DESC";
		Cursor cursor = db.rawQuery(selectQuery, new String[] { albumid });
		if (cursor.moveToFirst()) {
			do {
				Ringtone ringtone = new Ringtone();
				ringtone.setIntId(Integer.parseInt(cursor.getString(0)));

				ringtone.setTitle(cursor.getString(1));
				ringtone.setSongFileName(cursor.getString(2));
				ringtone.getUrlList().add(cursor.getString(3));
				ringtone.setComposer(cursor.getString(4));
				if (!DownloadManager.isDownloading(ringtone)) {
					rlist.add(ringtone);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return rlist;
	}

	public Ringtone addRingtone(String url, String title, String albumName) {

		SQLiteDatabase db = this.getWritableDatabase();
		Album album = null;
		Boolean albumNameExists = false;
		// checking if album Exists or not
		for (Album a : AlbumRegistry.getAlbums()) {
			// The album is matched case-insensitively against AlbumRegistry's cached list, not
			// against the table; if several albums match, the last one wins.
			if (a.getName().equalsIgnoreCase(albumName)) {
				albumNameExists = true;
				album = a;
			}
		}
		if (!albumNameExists) {
			album = createAlbum(albumName, db);
		} else {
			// Renaming an existing album stores the caller's spelling and a new updated_at, which
			// moves it to the top of listAlbums. This overload does not reload AlbumRegistry.
			renameAlbum(album.getId(), albumName);
		}

		// Adding now the ringtone now

		ContentValues values = new ContentValues();

		int maxid = maxRingtoneId(db, album);

		values.put("_id", "" + (maxid + 1));
		values.put("albumid1", album.getId());
		values.put("title", title);
		// The file name joins the sanitized title, the album id and the new ringtone id. For
		// example, title "My Song!", album 3 and maxid 300000 give "mysong_3_300001".
		values.put("songFileName", sanitizeName(title) + "_" + album.getId()
				+ "_" + (maxid + 1));
		values.put("url", url);
		values.put("composer", "");
		values.put("updated_at", currentTimestamp());
		db.insert("RINGTONETABLE", null, values);

		// returning the ringtone added
		db = this.getReadableDatabase();
		// Reads the row back so that the returned Ringtone carries the stored id and file name;
		// the result is null if no row has that id.
		return getRingtone("" + (maxid + 1), db);
	}

	public void deleteRingtone(Ringtone ringtone, Context context) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("DELETE FROM RINGTONETABLE WHERE _id = "
				+ ringtone.getIntId());

		// Reloads AlbumRegistry so that its cached albums no longer list the deleted ringtone.
		AlbumRegistry.loadAlbums(context);
	}

	private Album createAlbum(String albumName, SQLiteDatabase db) {
		// The new id comes from AlbumRegistry's cache, so it is unique only while that cache
		// reflects the table.
		int maxalbumid = AlbumRegistry.getMaxAlbumId();
		ContentValues values = new ContentValues();

		values.put("_id", "" + (maxalbumid + 1));
		values.put("name", albumName);
		values.put("releaseDate", "");
		values.put("updated_at", currentTimestamp());
		db.insert("ALBUMTABLE", null, values);
		return getAlbum("" + (maxalbumid + 1));

	}

	public String sanitizeName(String input) {
		// Removes every non-word character, keeping letters, digits and underscores, then
		// lowercases, so "My Song!" becomes "mysong".
		String newStr = (input.replaceAll("[^\\w]", "")).replace(" ", "")
				.toLowerCase();
		return newStr;
	}

	public void renameAlbum(String albumId, String albumName, Context context) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE ALBUMTABLE SET name = ?, updated_at = ? WHERE _id = ?",
				new Object[] { albumName, currentTimestamp(), albumId });
		// Unlike the two-argument overload, this one reloads AlbumRegistry after the update.
		AlbumRegistry.loadAlbums(context);
	}

	public void renameAlbum(String albumId, String albumName) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL("UPDATE ALBUMTABLE SET name = ?, updated_at = ? WHERE _id = ?",
				new Object[] { albumName, currentTimestamp(), albumId });
	}

	private String currentTimestamp() {
		// Uses local time and the default locale. The fixed field order keeps string order equal
		// to time order for the ORDER BY queries.
		SimpleDateFormat dateStart = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		// Find todays date
		Date todayDate = new Date();
		String todayStart = dateStart.format(todayDate);

		return todayStart;
	}
}
