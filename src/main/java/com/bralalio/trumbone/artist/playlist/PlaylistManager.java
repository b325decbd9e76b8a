/*
 * Playlist operations built on PlaylistDatabase. Each change reads the playlist by name, edits its
 * ringtone list in memory, and writes the whole row back with updatePlaylist. Songs are identified
 * by integer id and turned back into Ringtone objects through AlbumRegistry when rows are parsed.
 * The static joinSongIds and parseSongIds define the "#"-separated text stored in the database.
 */
package com.bralalio.trumbone.artist.playlist;

import android.content.Context;

import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PlaylistManager
{
  Context context;
  PlaylistDatabase database;

  public PlaylistManager(Context context)
  {
    this.context = context;
    this.database = new PlaylistDatabase(context);
  }

  public List<Playlist> getAllPlaylists()
  {
    return this.database.getAllPlaylists();
  }

  public Playlist getPlaylist(String name)
  {
    return this.database.getPlaylistByName(name);
  }

  public boolean addPlaylist(String name)
  {
    Playlist playlist = new Playlist();
    playlist.setName(name);
    this.database.insertPlaylist(playlist);
    // The result does not reflect the insert; insertPlaylist only prints its errors.
    return true;
  }

  public boolean deletePlaylist(String name)
  {
    this.database.deletePlaylist(name);
    return true;
  }

  public boolean addSongToPlaylist(String name, int songId)
  {
    boolean added = false;
    Playlist playlist = this.database.getPlaylistByName(name);
    Iterator<Ringtone> iterator = playlist.getRingtones().iterator();
    while (iterator.hasNext())
    {
      Ringtone ringtone = iterator.next();
      // A song already present leaves the playlist unchanged and returns false, which keeps ids
      // unique within a playlist.
      if (ringtone.getIntId() == songId)
        return added;
    }
    
    // The ringtone object is looked up by id, though the row stores only its getIntId.
    playlist.getRingtones().add(AlbumRegistry.getRingtone(songId));
    this.database.updatePlaylist(playlist);
    added = true;
    return added;
  }

  public boolean removeSongFromPlaylist(String name, int songId)
  {
    boolean result = false;
    Playlist playlist = this.database.getPlaylistByName(name);
    Iterator<Ringtone> iterator = playlist.getRingtones().iterator();
    boolean removed = false;
    // Removes every occurrence of the id, and the row is written only when something was removed.
    while (iterator.hasNext())
      if (iterator.next().getIntId() == songId)
      {
        iterator.remove();
        removed = true;
      }
    if (removed)
    {
      this.database.updatePlaylist(playlist);
      result = true;
    }
    return result;
  }

  // Takes the song out of every playlist that holds it, writing only those.
  public boolean removeSongFromAllPlaylists(int songId)
  {
    boolean result = false;
    Iterator<Playlist> playlistIterator = this.database.getAllPlaylists().iterator();
    while (playlistIterator.hasNext())
    {
      Playlist playlist = playlistIterator.next();
      Iterator<Ringtone> songIterator = playlist.getRingtones().iterator();
      boolean removed = false;
      while (songIterator.hasNext())
        if (songIterator.next().getIntId() == songId)
        {
          songIterator.remove();
          removed = true;
        }
      if (!removed)
        continue;
      this.database.updatePlaylist(playlist);
    }
    // True even when no playlist held the song.
    result = true;
    return result;
  }

  public static List<Ringtone> parseSongIds(String songIds)
  {
    ArrayList<Ringtone> ringtones = new ArrayList<Ringtone>();
    if ((songIds == null) || (songIds.equals("")))
      return ringtones;
    StringTokenizer tokenizer = new StringTokenizer(songIds, "#");
    while (tokenizer.hasMoreElements())
    {
      // Example: "3#7" yields the ringtones for ids 3 and 7. StringTokenizer skips empty tokens,
      // so "3##7" parses the same way.
      int songId = Integer.parseInt(tokenizer.nextToken());
      ringtones.add(AlbumRegistry.getRingtone(songId));
    }
    return ringtones;
  }

  public static String joinSongIds(List<Ringtone> ringtones)
  {
    String joined = "";
    if ((ringtones == null) || (ringtones.size() <= 0))
      return joined;
    Iterator<Ringtone> iterator = ringtones.iterator();
    while (iterator.hasNext())
    {
      Ringtone ringtone = iterator.next();
      // Example: ids 3 and 7 build "3#7#", and the trailing "#" is cut below to give "3#7"; a null
      // or empty list gives "".
      joined = joined + ringtone.getIntId() + "#";
    }
    if (!joined.equals(""))
      joined = joined.substring(0, joined.length() - 1);
    return joined;
  }

  public void renamePlaylist(String oldName, String newName)
  {
    // Found by its old name, then written back by id, so the existing row is renamed in place.
    Playlist playlist = this.database.getPlaylistByName(oldName);
    playlist.setName(newName);
    this.database.updatePlaylist(playlist);
  }
}
