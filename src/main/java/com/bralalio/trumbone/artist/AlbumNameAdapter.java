/*
 * Shows plain album name strings in zlzist_row_select_album rows, with a thumbnail chosen by row
 * position. The album picker below builds a new instance of it every time its filter text changes.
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
import com.bralalio.trumbone.artist.util.ImageResources;

import java.util.List;

public class AlbumNameAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> names;
	private static LayoutInflater inflater = null;

	public AlbumNameAdapter(Activity act, List<String> names) {
		activity = act;
		this.names = names;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.size();
	}

	public Object getItem(int position) {
		return names.get(position);
	}

	/**
	 * The names carry no id of their own, so the row position is used as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.zlzist_row_select_album, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		title.setText(names.get(position));

		// The thumbnail follows the row position rather than the album, so in a filtered list an
		// album can show a different image than it does in the full list.
		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));
		return vi;
	}
}
