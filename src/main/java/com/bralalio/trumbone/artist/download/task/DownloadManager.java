/*
 * Tracks ringtone downloads in flight and keeps a background service running while any exist.
 * startDownload records the ringtone in the album database and hands it to download. download
 * starts the service on first use, registers a SongDownloadTask under the ringtone's integer id in
 * a shared static map, and runs it. cancelDownload and removeDownload take entries out of that
 * map; when the map empties, the service is stopped and serviceIntent cleared so the next download
 * starts it again. Album lists are reloaded after starts and cancels.
 */
package com.bralalio.trumbone.artist.download.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.NewDownloadManagerService;

import java.util.HashMap;

public class DownloadManager
{
  /**
   * Non-null only after this class has started the service, so it also serves as the flag for
   * whether the service is running.
   */
  public static Intent serviceIntent = null;
  /**
   * Keyed by ringtone integer id; a second download of the same id replaces the earlier entry.
   */
  public static HashMap<Integer, SongDownloadTask> activeDownloads = new HashMap<Integer, SongDownloadTask>();

  public static void startDownload(Context context, String url, String title, String albumName)
  {
    download(context, new AlbumDatabase(context).addRingtone(url, title, albumName));
  }

  /**
   * Downloads the file of a ringtone that is already in the album database.
   */
  public static void download(Context context, Ringtone ringtone)
  {
    if (serviceIntent == null)
    {
      ComponentName componentName = new ComponentName(context.getPackageName(), NewDownloadManagerService.class.getName());
      serviceIntent = new Intent().setComponent(componentName);
      context.startService(serviceIntent);
    }
    SongDownloadTask downloadTask = new SongDownloadTask(context, ringtone);
    activeDownloads.put(Integer.valueOf(ringtone.getIntId()), downloadTask);
    // The single empty string is ignored by SongDownloadTask.downloadSong.
    downloadTask.execute(new String[] {""});
    AlbumRegistry.loadAlbums(context);
  }

  public static void cancelDownload(Ringtone ringtone, Context context)
  {
    new AlbumDatabase(context).deleteRingtone(ringtone, context);
    SongDownloadTask downloadTask = activeDownloads.get(Integer.valueOf(ringtone.getIntId()));
    // cancel(false) does not interrupt the worker thread; the copy loop sees isCancelled after
    // writing its next chunk and stops there.
    downloadTask.cancel(false);
    activeDownloads.remove(Integer.valueOf(ringtone.getIntId()));
    if (!hasActiveDownloads())
    {
      context.stopService(serviceIntent);
      serviceIntent = null;
    }
    AlbumRegistry.loadAlbums(context);
  }

  /**
   * Called by the task itself in handleResult, so the map and service state also follow downloads
   * that finish or fail on their own.
   */
  public static void removeDownload(Ringtone ringtone, Context context)
  {
    activeDownloads.remove(Integer.valueOf(ringtone.getIntId()));
    if (!hasActiveDownloads())
    {
      context.stopService(serviceIntent);
      serviceIntent = null;
    }
  }

  public static boolean isDownloading(Ringtone ringtone)
  {
    return activeDownloads.containsKey(Integer.valueOf(ringtone.getIntId()));
  }

  public static boolean hasActiveDownloads()
  {
    if (activeDownloads.size() > 0)
      return true;
    return false;
  }
}
