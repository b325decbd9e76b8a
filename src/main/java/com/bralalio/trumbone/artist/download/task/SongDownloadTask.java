/*
 * Downloads one ringtone's audio file on a background thread and reports the outcome on the main
 * thread. downloadSong picks the first usable URL through UrlChecker and reads its content length.
 * It then copies the stream into the music folder as the song file name plus ".mp3", publishing
 * percent progress as it goes, and sets finished only after a full copy. handleResult then
 * unregisters the task from DownloadManager. On success it reloads albums; otherwise it deletes
 * the partial file and the database entry. A cancelled task ends in onCancelled instead.
 */
package com.bralalio.trumbone.artist.download.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class SongDownloadTask extends AsyncTask
{
  /**
   * Set only on the full-copy path; handleResult relies on it rather than on the return value,
   * which is null in every case.
   */
  private boolean finished = false;
  private Context context;
  /**
   * Last published percentage, kept in a public field so other code can read it.
   */
  public int progress = 0;
  public Ringtone ringtone;

  @Override
  protected Object doInBackground(Object[] params)
  {
    return downloadSong((String[]) params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    handleResult((String)result);
  }

  @Override
  protected void onProgressUpdate(Object[] values)
  {
    updateProgress((String[]) values);
  }

  public SongDownloadTask(Context context, Ringtone ringtone)
  {
    this.context = context;
    this.ringtone = ringtone;
  }

  @Override
  protected void onPreExecute()
  {
    super.onPreExecute();
  }

  protected String downloadSong(String[] whocares)
  {
    // -1 means the length is unknown; it stays -1 when no URL answers or the connection fails.
    int contentLength = -1;
    URL songUrl = null;
    try
    {
      String foundUrl = UrlChecker.findReachableUrl(this.ringtone);
      // Without a usable URL the stream below fails and the download is reported as failed.
      if (foundUrl != null)
      {
        // Only spaces are escaped; any other character is passed to new URL as given.
        String encodedUrl = foundUrl.replace(" ", "%20");
        songUrl = new URL(encodedUrl);
        URLConnection connection = songUrl
        .openConnection();
      connection.connect();
      // getContentLength gives -1 when the server sends no length.
      contentLength = connection.getContentLength();
      }
    }
    catch (Exception connectException)
    {
      contentLength = -1;
    }
    BufferedInputStream input = null;
    OutputStream output = null;
    try
    {
    	input = new BufferedInputStream(songUrl
          .openStream(), 8192);
      String folder = RingtoneUtils.getMusicFolder(this.context);
      File folderFile = new File(folder);
      if (!folderFile.exists())
      {
        folderFile.mkdirs();
      }
      // The same path is rebuilt in handleResult and onCancelled, which delete this file, so all
      // three must stay in step.
      output = new FileOutputStream(folder + "/" + this.ringtone.getSongFileName() + ".mp3");
      byte[] buffer = new byte[1024];
      long total = 0L;
      while (true)
      {
    	int read = input.read(buffer);
        if (read == -1)
        {
          output.flush();
          output.close();
          input.close();
          this.finished = true;
          return null;
        }
        total += read;
        // Example: total 51200 of contentLength 102400 gives 100*51200/102400 = 50. Multiplying
        // before dividing keeps integer precision, and the long arithmetic keeps 100*total from
        // overflowing an int on large files.
        publishProgress(new String[] { "" + (int)(100L * total / contentLength) });
        output.write(buffer, 0, read);
        // Checked after the chunk is written, so cancelling throws into the catch below, which
        // closes both streams.
        if (isCancelled())
          throw new Exception();
      }
    }
    catch (Exception downloadException)
    {
      downloadException.printStackTrace();
      // A failed or cancelled copy still releases the connection and the file.
      try
      {
        if (output != null)
          output.close();
        if (input != null)
          input.close();
      }
      catch (Exception closeException)
      {
        closeException.printStackTrace();
      }
    }
    return null;
  }

  protected void updateProgress(String[] values)
  {
    // Runs on the main thread; values[0] is the percentage string built in downloadSong.
    this.progress = Integer.parseInt(values[0]);
  }

  protected void handleResult(String result)
  {
    // Done before checking the outcome, so the service stops once the last task ends, whether it
    // succeeded or failed.
    DownloadManager.removeDownload(this.ringtone, this.context);
    if (this.finished == true)
    {
      Toast.makeText(this.context, this.ringtone.getTitle() + " : Song downloaded", Toast.LENGTH_LONG).show();
      AlbumRegistry.loadAlbums(this.context);
      return;
    }
    String folder = RingtoneUtils.getMusicFolder(this.context);
    String songPath = folder + "/" + this.ringtone.getSongFileName() + ".mp3";
    File songFile = new File(songPath);
    // Removes the partial or empty file so it is not taken for a finished song.
    if (songFile.exists())
    {
      songFile.delete();
    }
    try
    {
      AlbumDatabase albumDatabase = new AlbumDatabase(this.context);
      albumDatabase.deleteRingtone(this.ringtone, this.context);
    }
    catch (Exception deleteException)
    {
      deleteException.printStackTrace();
    }
    Toast.makeText(this.context, this.ringtone.getTitle() + " : Song download failed,please try again later ", Toast.LENGTH_SHORT).show();
  }

  /**
   * A cancelled task skips handleResult, so the file that the copy loop left is deleted here.
   */
  @Override
  protected void onCancelled()
  {
    super.onCancelled();
    new File(RingtoneUtils.getMusicFolder(this.context) + "/" + this.ringtone.getSongFileName() + ".mp3").delete();
  }
}
