/*
 * Binds a list of Album objects to zlzist_row rows, showing each album's name, its song count and
 * a thumbnail chosen from the album id. The inflater is static, so every instance of this class
 * uses the one set by the most recently constructed instance.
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
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.util.ImageResources;

import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Activity activity;
	private List<Album> albums;
	private static LayoutInflater inflater = null;

	public AlbumAdapter(Activity act, List<Album> albums) {
		activity = act;
		this.albums = albums;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return albums.size();
	}

	public Object getItem(int position) {
		return albums.get(position);
	}

	/**
	 * The album's string id is parsed as a decimal long, so "12" gives 12. A non-numeric id throws
	 * NumberFormatException, both here and in getView.
	 */
	public long getItemId(int position) {
		return Long.parseLong(albums.get(position).getId());
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A recycled row passed in by the list is reused, and a new row is inflated only when none
		// is given.
		if (convertView == null)
			vi = inflater.inflate(R.layout.zlzist_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		Album album = albums.get(position);

		title.setText(album.getName());
		artist.setText(album.getRingtones().size() + " : Songs");
		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(Integer.parseInt(album.getId())));
		return vi;
	}
}
