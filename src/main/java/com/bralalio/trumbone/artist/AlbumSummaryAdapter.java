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

/**
 * Playlist rows showing each name and its song count.
 */
public class AlbumSummaryAdapter extends BaseAdapter {

	private Activity activity;
	private static LayoutInflater inflater = null;
	private List<Playlist> albums = null;

	public AlbumSummaryAdapter(Activity act, PlaylistManager pm) {
		activity = act;

		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The list is fetched once, at construction.
		albums = pm.getAllPlaylists();
	}

	public int getCount() {

		// A null list reports zero rows, so getItem and getView are never called on it.
		if (albums != null && albums.size() >= 1) {
			return albums.size();
		} else {
			return 0;
		}

	}

	public Object getItem(int position) {
		return albums.get(position);
	}

	public long getItemId(int position) {

		Playlist ringtone = albums.get(position);
		// A null entry reports id 0.
		return ringtone != null ? ringtone.getId() : 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		if (convertView == null) {
			vi = inflater.inflate(R.layout.zlzist_row, null);
		}

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		Playlist album = (Playlist) albums.get(position);

		title.setText(album.getName());

		// A null ringtone list is shown as 0 songs.
		if (album.getRingtones() != null) {
			artist.setText(album.getRingtones().size() + " : Songs");
		} else {
			artist.setText("0 : Songs");
		}

		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));
		return vi;
	}
}
