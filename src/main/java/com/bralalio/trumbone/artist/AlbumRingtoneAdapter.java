/*
 * Lists the ringtones of one Album, showing each title and the name of the album that the
 * ringtone's id maps to through RingtoneUtils and AlbumRegistry. The count, items and ids are not
 * cached in the adapter; they are read through album.getRingtones() on every call.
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
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.ImageResources;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

public class AlbumRingtoneAdapter extends BaseAdapter {

	private Activity activity;
	Album album;

	private static LayoutInflater inflater = null;

	public AlbumRingtoneAdapter(Activity act, Album album) {
		activity = act;
		this.album = album;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return album.getRingtones().size();
	}

	public Object getItem(int position) {
		return album.getRingtones().get(position);
	}

	public long getItemId(int position) {

		Ringtone ringtone = album.getRingtones().get(position);
		// A null entry gives id 0 instead of throwing, although getView still needs a non-null
		// ringtone at that position.
		return ringtone != null ? ringtone.getIntId() : 0L;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.zlzist_row, null);

		TextView title = (TextView) vi.findViewById(R.id.title);
		TextView artist = (TextView) vi.findViewById(R.id.artist);
		ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);

		Ringtone ringtone = album.getRingtones().get(position);

		title.setText(ringtone.getTitle());
		// The album name shown is looked up from the ringtone's id and is not taken from the album
		// this adapter holds. getAlbum must return an album for that id, or the getName call
		// throws.
		artist.setText("Album : "
				+ AlbumRegistry.getAlbum(
						RingtoneUtils.getAlbumId(ringtone.getIntId())).getName());
		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));
		return vi;
	}
}
