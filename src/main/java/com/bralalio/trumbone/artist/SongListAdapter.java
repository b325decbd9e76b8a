/*
 * Lists the songs of one named playlist, showing each title, the name of the album its id maps to,
 * and a thumbnail chosen by position. The ringtone list is taken once from PlaylistManager in the
 * constructor.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.ImageResources;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import java.util.List;

public class SongListAdapter extends BaseAdapter {

	private Activity activity;
	List<Ringtone> ringtones = null;
	private static LayoutInflater inflater = null;

	public SongListAdapter(Activity act, PlaylistManager pm, String name) {

		activity = act;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getPlaylist must return a playlist for this name, or this line throws. A playlist whose
		// ringtone list is null is allowed.
		ringtones = pm.getPlaylist(name).getRingtones();

	}

	public int getCount() {

		// A null list and an empty list both count as zero rows, so the list requests no rows and
		// getItem and getView never index a null list.
		if (ringtones != null && ringtones.size() >= 1)
			return ringtones.size();
		else
			return 0;
	}

	public Object getItem(int position) {
		return ringtones.get(position);
	}

	public long getItemId(int position) {

		Ringtone ringtone = ringtones.get(position);
		return ringtone != null ? ringtone.getIntId() : 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		if (convertView == null) {
			vi = inflater.inflate(R.layout.zlzist_row, null);

		}

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);

		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		Ringtone ringtone = ringtones.get(position);

		title.setText(ringtone.getTitle());

		// The album name comes from the ringtone's id through RingtoneUtils and AlbumRegistry, not
		// from the playlist. An id with no registered album throws here.
		artist.setText("Album : "
				+ AlbumRegistry.getAlbum(
						RingtoneUtils.getAlbumId(ringtone.getIntId())).getName());
		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));

		return vi;
	}
}
