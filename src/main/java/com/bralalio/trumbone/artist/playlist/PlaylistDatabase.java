/*
 * Stores playlists in one SQLite table where each row holds an id, a name and the song ids joined
 * by "#". Each write sets the static playlistsChanged flag. getAllPlaylists rebuilds its static
 * cached list from the table only when that flag is set, so every instance shares one cache. Song
 * lists pass through PlaylistManager.joinSongIds on the way in and parseSongIds on the way out.
 */
package com.bralalio.trumbone.artist.playlist;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDatabase extends SQLiteOpenHelper
{
  /**
   * Shared by all instances and returned as is, so callers hold the same list and Playlist objects
   * until the next reload.
   */
  private static List<Playlist> cachedPlaylists = null;
  /**
   * Starts true so the first read goes to the table.
   */
  private static boolean playlistsChanged = true;
  Context context = null;

  public PlaylistDatabase(Context context)
  {
    super(context, "PLAYLISTTABLEDATABASE", null, 1);
    this.context = context;
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    // hashdelimitedsongs holds text such as "3#7#12"; _id is assigned by SQLite on insert.
    database.execSQL("CREATE TABLE PLAYLISTTABLE(_id INTEGER PRIMARY KEY,name TEXT,hashdelimitedsongs TEXT)");
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
  }

  public void insertPlaylist(Playlist playlist)
  {
    playlistsChanged = true;
    SQLiteDatabase db = null;
    try
    {
      db = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("name", playlist.getName());
      values.put("hashdelimitedsongs", PlaylistManager.joinSongIds(playlist.getRingtones()));
      db.insert("PLAYLISTTABLE", null, values);
    } catch (Exception e) {
    	e.printStackTrace();
    }
    finally
    {
      if (db != null)
        db.close();
    }
  }

  public void updatePlaylist(Playlist playlist)
  {
    playlistsChanged = true;
    SQLiteDatabase db = null;
    try
    {
      db = getWritableDatabase();
      ContentValues values = new ContentValues();
      values.put("_id", Long.valueOf(playlist.getId()));
      values.put("name", playlist.getName());
      values.put("hashdelimitedsongs", PlaylistManager.joinSongIds(playlist.getRingtones()));
      // Matches by id only; the _id put in values is that same id, so the row keeps its id while
      // its name and songs are replaced.
      db.update("PLAYLISTTABLE", values, "_id=" + playlist.getId(), null);
    }
    finally
    {
      if (db != null)
        db.close();
    }
  }

  public List<Playlist> getAllPlaylists()
  {
    SQLiteDatabase db = null;
    if ((cachedPlaylists != null) && (!playlistsChanged))
      return cachedPlaylists;
    try
    {
      // The cache is replaced before the query; if reading fails part way, playlistsChanged stays
      // true and the next call rebuilds it.
      cachedPlaylists = new ArrayList<Playlist>();
      String query = "SELECT  * FROM PLAYLISTTABLE";
      db = getReadableDatabase();
      Cursor cursor = db.rawQuery(query, null);
      if (cursor.moveToFirst())
        do
        {
          Playlist playlist = new Playlist();
          // Column order follows the CREATE TABLE: 0 is _id, 1 is name, 2 is the song ids.
          playlist.setId(Integer.parseInt(cursor.getString(0)));
          playlist.setName(cursor.getString(1));
          playlist.setRingtones(PlaylistManager.parseSongIds(cursor.getString(2)));
          cachedPlaylists.add(playlist);
        }
        while (cursor.moveToNext());
      cursor.close();
      playlistsChanged = false;
      return cachedPlaylists;
    }
    finally
    {
      db.close();
    }
    
  }

  public Boolean deletePlaylist(String name)
  {
    playlistsChanged = true;
    SQLiteDatabase db = null;
    try
    {
      db = getWritableDatabase();
      // The schema allows repeated names, so this returns true only when exactly one row matched;
      // two rows with the same name are both deleted but false is returned.
      int deleted = db.delete("PLAYLISTTABLE", "name = ?", new String[] { String.valueOf(name) });
      if (deleted == 1)
        return true;
    }
    finally
    {
      db.close();

    }
    return false;
  }

  public Playlist getPlaylistByName(String name)
  {
    SQLiteDatabase db = null;
    Playlist playlist = null;
    try
    {
      String query = "SELECT  * FROM PLAYLISTTABLE WHERE name= ?";
      db = getReadableDatabase();
      Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(name) });
      // When names repeat, only the first matching row is read; null is returned when none match.
      if ((cursor != null) && (cursor.getCount() > 0))
      {
        cursor.moveToFirst();
        playlist = new Playlist();
        playlist.setId(Integer.parseInt(cursor.getString(0)));
        playlist.setName(cursor.getString(1));
        playlist.setRingtones(PlaylistManager.parseSongIds(cursor.getString(2)));
      }
      if (cursor != null)
        cursor.close();
    }
    finally
    {
      db.close();
    }
    return playlist;
  }
}
