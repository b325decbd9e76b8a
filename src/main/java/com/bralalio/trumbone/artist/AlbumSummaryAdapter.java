/*
 * Lists the playlists from a PlaylistManager, showing each name, its song count and a thumbnail
 * chosen by position. The list is fetched once in the constructor and kept in the playlists field,
 * and every later call reads that field.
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
import com.bralalio.trumbone.artist.playlist.Playlist;
import com.bralalio.trumbone.artist.playlist.PlaylistManager;
import com.bralalio.trumbone.artist.util.ImageResources;

import java.util.List;

public class AlbumSummaryAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private List<Playlist> playlists = null;

	public AlbumSummaryAdapter(Activity act, PlaylistManager pm) {
		activity = act;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null result is allowed. getCount then reports 0, so the list asks for no rows and the
		// other methods never index into the null field.
		playlists = pm.getAllPlaylists();
	}

	public int getCount() {

		if (playlists != null && playlists.size() >= 1) {
			return playlists.size();
		} else {
			return 0;
		}

	}

	public Object getItem(int position) {
		return playlists.get(position);
	}

	public long getItemId(int position) {

		Playlist playlist = playlists.get(position);
		// A null playlist entry gives id 0 instead of throwing.
		return playlist != null ? playlist.getId() : 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.zlzist_row, null);
		}

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		// The position is always below getCount here, so playlists is non-null at this point.
		Playlist playlist = playlists.get(position);

		title.setText(playlist.getName());

		// A playlist whose ringtone list is null is shown as "0 : Songs", the same as a playlist
		// with an empty list.
		if (playlist.getRingtones() != null) {
			artist.setText(playlist.getRingtones().size() + " : Songs");
		} else {
			artist.setText("0 : Songs");
		}

		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));
		return vi;
	}
}
