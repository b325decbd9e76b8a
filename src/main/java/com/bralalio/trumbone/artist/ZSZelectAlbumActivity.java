/*
 * Lets the user choose the album into which the song named by the launching intent's extras will
 * be downloaded. The window is resized to full screen width and two thirds of the screen height.
 * The list starts with every registered album name, and each change to the filter text swaps in a
 * new adapter built from AlbumRegistry.searchAlbums. Picking a listed album, or entering a new
 * name through the add button, passes the song URL, the song name and the album name to
 * DownloadManager.startDownload, shows a toast and finishes the activity.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.download.task.DownloadManager;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.util.AlbumRegistry;

import java.util.ArrayList;
import java.util.List;

public class ZSZelectAlbumActivity extends Activity {

	ListView albumListView;

	EditText filterEditText;

	AlbumNameAdapter albumAdapter, filteredAdapter;

	Activity activity;
	String selectedAlbumName;
	String selectedSongUrl;
	String selectedSongName;

	/**
	 * Refers to this activity, like activity, and is used as the Context for the dialogs, toasts
	 * and download calls made inside the anonymous listeners.
	 */
	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_select_album);

		activity = this;

		selectedSongUrl = getIntent().getStringExtra("selectedSongURL");
		selectedSongName = getIntent().getStringExtra("selectedSongName");
		
		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		LayoutParams params = getWindow().getAttributes();
		// Integer division is applied before the multiplication, so a height of 1000 gives 333 * 2
		// = 666, and 1920 gives 1280.
		params.height = height / 3 * 2;
		params.width = width;
		getWindow().setAttributes(params);

		albumListView = (ListView) findViewById(R.id.allAlbumList);

		List<Album> albums = AlbumRegistry.getAlbums();

		ArrayList<String> names = new ArrayList<String>();

		for (Album album : albums) {
			names.add(album.getName());
		}

		albumAdapter = new AlbumNameAdapter(ZSZelectAlbumActivity.this, names);
		albumListView.setAdapter(albumAdapter);

		filterEditText = (EditText) findViewById(R.id.filterAllAlbumsEditText);

		filterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every text change and replaces the list's adapter instead of filtering
				// the existing one. Each keystroke rebuilds the name list from the search result.
				List<Album> albums = AlbumRegistry
						.searchAlbums(filterEditText.getText().toString());

				ArrayList<String> names = new ArrayList<String>();

				for (Album album : albums) {
					names.add(album.getName());
				}

				filteredAdapter = new AlbumNameAdapter(activity, names);
				albumListView.setAdapter(filteredAdapter);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		albumListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The name is read from whichever adapter is set at click time, so a click in a
				// filtered list yields the filtered album's name, not the name at that position in
				// the full list.
				selectedAlbumName = ((String) parent.getItemAtPosition(position));
				
				DownloadManager.startDownload(context, selectedSongUrl, selectedSongName, selectedAlbumName);
				
				Toast.makeText(context,
						"Song Download Started.Check downloads for status", Toast.LENGTH_LONG).show();
				
				finish();
			}
		});

		setupAddAlbumButton();
	}

	private void setupAddAlbumButton() {
		Button addNewAlbumButton = (Button) findViewById(R.id.addNewAlbumButton);

		addNewAlbumButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final EditText albumNameInput = new EditText(context);
				// Single-line text input with each word capitalized, capped at 50 characters by
				// the length filter below.
				albumNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
				albumNameInput.setMaxLines(1);
				albumNameInput
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								50) });
				// Set to the default name when the dialog opens. Pressing NO leaves this default
				// in the field and starts no download.
				selectedAlbumName = AlbumDatabase.defaultAlbumName;

				new AlertDialog.Builder(context)
						.setTitle("Add New Album")
						.setMessage("Enter the name of the album you want to add.")
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setView(albumNameInput)
						.setPositiveButton(android.R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {

										// The input is trimmed first, so a name made only of
										// spaces becomes empty and is rejected below. The activity
										// then stays open, so the user can press the add button
										// again.
										selectedAlbumName = albumNameInput
												.getText().toString().trim();

										if (selectedAlbumName == null
												|| selectedAlbumName.trim()
														.equalsIgnoreCase("")) {

											new AlertDialog.Builder(context)
													.setCancelable(true)
													.setMessage(
															"Cannot add : Album Name name cannot be empty.")
													.setPositiveButton("Ok",
															null).show();
										} else {
											DownloadManager.startDownload(
													context, selectedSongUrl,
													selectedSongName,
													selectedAlbumName);

											Toast.makeText(context,
													"Song Download Started.Check downloads for status.",
													Toast.LENGTH_LONG).show();

											finish();
										}
									}
								}).setNegativeButton(android.R.string.no, null)
						.show();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.select_album, menu);
		return true;
	}

}
