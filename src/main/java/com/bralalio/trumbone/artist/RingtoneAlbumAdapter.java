/*
 * Lists ringtones with each title and the name of the album the ringtone's id belongs to. For
 * every row drawn, the name is resolved through RingtoneUtils.getAlbumId and
 * AlbumRegistry.getAlbum. The thumbnail is chosen by position, so it does not identify the album.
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
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.artist.util.ImageResources;
import com.bralalio.trumbone.artist.util.RingtoneUtils;

import java.util.List;

public class RingtoneAlbumAdapter extends BaseAdapter {

	private Activity activity;
	List<Ringtone> ringtones;
	private static LayoutInflater inflater = null;

	public RingtoneAlbumAdapter(Activity act, List<Ringtone> ringtones) {
		activity = act;
		this.ringtones = ringtones;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return ringtones.size();
	}

	public Object getItem(int position) {
		return ringtones.get(position);
	}

	public long getItemId(int position) {

		Ringtone ringtone = ringtones.get(position);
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

		Ringtone ringtone = ringtones.get(position);

		title.setText(ringtone.getTitle());
		// getAlbum must return an album for the derived id, because a null result throws on
		// getName. Every ringtone in the list must therefore map to a registered album.
		artist.setText("Album : "
				+ AlbumRegistry.getAlbum(
						RingtoneUtils.getAlbumId(ringtone.getIntId())).getName());
		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));
		return vi;
	}
}
