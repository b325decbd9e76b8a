// Stand-in for the ringtone editor: no editing screen; it saves the whole song it is opened on
// (ACTION_EDIT with the song file's Uri) as the default ringtone and finishes with RESULT_OK.
package com.ringdroid;

import android.app.Activity;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class RingdroidEditActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			File song = new File(getIntent().getData().getPath());
			File ringtonesFolder = new File(StorageUtils.getMusicDirectory(this), AppConfig.ringsDir);
			ringtonesFolder.mkdirs();
			File ringtone = new File(ringtonesFolder, song.getName());
			InputStream input = new FileInputStream(song);
			OutputStream output = new FileOutputStream(ringtone);
			byte[] buffer = new byte[8192];
			int read;
			while ((read = input.read(buffer)) != -1) {
				output.write(buffer, 0, read);
			}
			output.close();
			input.close();
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, Uri.fromFile(ringtone));
			setResult(RESULT_OK);
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
