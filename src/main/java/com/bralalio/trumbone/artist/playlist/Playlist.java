/*
 * Plain holder for a playlist's database id, its name and its ringtones, filled in by
 * PlaylistDatabase and changed by PlaylistManager.
 */
package com.bralalio.trumbone.artist.playlist;

import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.util.ArrayList;
import java.util.List;

public class Playlist
{
  private long id;
  String name;
  /**
   * Starts empty, so a newly added playlist stores an empty song string.
   */
  List<Ringtone> ringtones = new ArrayList<Ringtone>();

  public String getName()
  {
    return this.name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public List<Ringtone> getRingtones()
  {
    return this.ringtones;
  }

  public void setRingtones(List<Ringtone> ringtones)
  {
    this.ringtones = ringtones;
  }

  public long getId()
  {
    return this.id;
  }

  public void setId(long id)
  {
    this.id = id;
  }
}
