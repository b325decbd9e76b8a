/*
 * Lists ringtones with each title, its bit-rate metadata text and a thumbnail chosen by row
 * position. The adapter keeps the given list and reads it directly on every call.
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
import com.bralalio.trumbone.artist.util.ImageResources;

import java.util.List;

public class RingtoneAdapter extends BaseAdapter {

	private Activity activity;
	private List<Ringtone> ringtones;
	private static LayoutInflater inflater = null;

	public RingtoneAdapter(Activity act, List<Ringtone> ringtones) {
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
		// The ringtone's numeric id is used, so ids stay tied to songs if the list order changes.
		// Unlike the null-checked adapters, a null entry throws here.
		return ringtones.get(position).getIntId();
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

			// The second text view holds the bit-rate metadata, not an artist name, despite its
			// view id.
			artist.setText(ringtone.getBitRateMetadata());

		thumb_image
				.setBackgroundResource(ImageResources.getThumbnailDrawable(position));

		return vi;
	}
}
