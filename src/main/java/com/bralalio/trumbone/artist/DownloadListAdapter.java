/*
 * Shows a snapshot of download tasks: each ringtone's title and id, its progress out of 100, and a
 * cross icon that cancels the download. The constructor copies the map's values into a list once.
 * Rows therefore follow the HashMap's iteration order rather than key order, and tasks added to
 * the map later appear only in a new adapter. When the icon is tapped, DownloadManager is checked
 * first, and the user is either asked to confirm the cancel or told that the download has already
 * stopped.
 */
package com.bralalio.trumbone.artist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.download.task.SongDownloadTask;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadListAdapter extends BaseAdapter {

	/**
	 * Filled once in the constructor, and indexed by row position in getItemId and getView.
	 */
	List<SongDownloadTask> downloads = null;

	private LayoutInflater inflater = null;
	Context context = null;

	public DownloadListAdapter(Context activity,
			HashMap<Integer, SongDownloadTask> map) {

		downloads = new ArrayList<SongDownloadTask>();

		Iterator<Map.Entry<Integer, SongDownloadTask>> i = map.entrySet().iterator();

		while (i.hasNext()) {
			Map.Entry<Integer, SongDownloadTask> me = i.next();

			downloads.add(me.getValue());
		}

		context = activity;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return downloads.size();
	}

	public Object getItem(int position) {

		return null;
	}

	/**
	 * The ringtone's id is used as the item id, so the id stays tied to the song rather than to
	 * the row.
	 */
	public long getItemId(int position) {

		SongDownloadTask task = downloads.get(position);

		return task.ringtone.getIntId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.download_row, null);
		}

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView progress = (TextView) vi.findViewById(R.id.progress);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		// Declared final so the click listener below can capture this row's ringtone. A recycled
		// row gets a new listener when it is bound again.
		final Ringtone ringtone = downloads.get(position).ringtone;

		title.setText(ringtone.getTitle() + " - " + ringtone.getIntId());
		// Progress is read from the task only when the row is drawn, so this text changes only
		// when the list redraws the row.
		progress.setText("Progress Percetage : "
				+ downloads.get(position).progress + " / 100");

		thumb_image.setBackgroundResource(R.drawable.zczrossfinal);

		thumb_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The download state is checked at tap time, not at draw time, so a download that
				// ended after the last redraw takes the "already stopped" branch.
				if (DownloadManager.isDownloading(ringtone)) {

					new AlertDialog.Builder(context)
							.setTitle("Cancel Download")
							.setMessage(
									"Are you sure you want to cancel this download ?")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setPositiveButton("YES",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

											// Delete song from file system too.
											File dir = StorageUtils
													.getMusicDirectory(context);
											// No separator is inserted between the music directory
											// path and AppConfig.songsDir, so the path is correct
											// only if songsDir supplies its own leading separator.
											String path = dir.getPath()
													+ AppConfig.songsDir + "/"
													+ ringtone.getSongFileName()
													+ ".mp3";

											try {

												File file = new File(path);
												// File.delete reports failure by returning false,
												// and that result is ignored. A missing file
												// therefore does not stop the database deletion or
												// the cancel call below.
												file.delete();

												// no need to handle if file is
												// not
												// deleted.
											} catch (Exception e) {

											}

											new AlbumDatabase(DownloadListAdapter.this.context)
													.deleteRingtone(ringtone,
															context);

											DownloadManager.cancelDownload(
													ringtone, context);

											Toast.makeText(
													context,
													"Download cancelled "
															+ " , you can download it again by going on the serach page.",
													Toast.LENGTH_LONG).show();
										}
									}).setNegativeButton("NO", null).show();

				} else {

					new AlertDialog.Builder(context)
							.setTitle("Download Stopped.")
							.setMessage("Download Already Stopped.")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setNeutralButton("OK", null).show();

				}

			}

		});

		return vi;
	}
}
