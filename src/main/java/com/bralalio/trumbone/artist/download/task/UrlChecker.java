/*
 * Finds the first of a ringtone's URLs whose server reports a file of at least 50000 bytes.
 * findReachableUrl walks the list in order and calls isReachable on each address. isReachable runs
 * the check as a Callable on a fresh single-thread executor and waits up to 60 seconds for the
 * answer. A new executor is created and shut down for each address, so checks run one at a time.
 */
package com.bralalio.trumbone.artist.download.task;

import com.bralalio.trumbone.artist.pojo.Ringtone;

import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UrlChecker
  implements Callable<Boolean>
{
  private String url;

  // Runs the size check on a worker thread and gives up after 60 seconds.
  public static boolean isReachable(String address)
  {
	ScheduledExecutorService scheduler = null;
    try
    {
      scheduler = Executors.newSingleThreadScheduledExecutor();
      // Any exception, including the timeout or one thrown inside call, lands in the catch, and
      // the address counts as unreachable.
      return scheduler.submit(new UrlChecker(address)).get(60L, TimeUnit.SECONDS);
    }
    catch (Exception checkException)
    {
      checkException.printStackTrace();
    }
    finally
    {
      try
      {
        scheduler.shutdown();
      }
      catch (Exception shutdownException)
      {
        shutdownException.printStackTrace();
      }
    }
      return false;
  }

  public static String findReachableUrl(Ringtone ringtone)
  {
    Iterator<String> iterator = ringtone.getUrlList().iterator();
    while (iterator.hasNext())
    {
      String candidate = iterator.next();
      if (isReachable(candidate))
        return candidate;
    }
    // Null when the list is empty or every address fails the check; downloadSong then ends as a
    // failed download.
    return null;
  }

  // A URL counts as usable when it reports a content length of at least 50000 bytes.
  public Boolean isLargeFile() throws Exception {
		long lengthOfFile = -1;
		URL fileUrl;
		String urlForFile = url.replace(" ", "%20");
		try {
			fileUrl = new URL(urlForFile);
			URLConnection connection = fileUrl.openConnection();
			// Set before connect, which is when they take effect.
			connection.setReadTimeout(2000);
			connection.setConnectTimeout(2000);
			connection.connect();
			// A connection error leaves lengthOfFile at -1, so the check below returns false.
			lengthOfFile = connection.getContentLength();

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		if (lengthOfFile < 50000) {
			return false;
		} else {
			return true;
		}
	}

  @Override
  public Boolean call()
    throws Exception
  {
    return isLargeFile();
  }

  public UrlChecker(String address)
  {
    this.url = address;
  }
}
