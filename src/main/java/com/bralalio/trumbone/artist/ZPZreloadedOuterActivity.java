/*
 * Lists every album from `AlbumRegistry`, narrows the list as the user types, and opens the
 * album's song screen by passing its id. A long press offers Rename or Delete. Delete only shows a
 * placeholder toast. Rename checks the new name against all album names ignoring case, stores it
 * through `AlbumDatabase`, updates the pressed row, and then restarts this activity so the list is
 * rebuilt from the registry. Opening an album and pressing back first go through
 * `AdFrequencyLimiter`.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.db.AlbumDatabase;
import com.bralalio.trumbone.artist.pojo.Album;
import com.bralalio.trumbone.artist.promo.CrossPromotion;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.AlbumRegistry;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;

import java.util.ArrayList;
import java.util.List;

public class ZPZreloadedOuterActivity extends Activity {

	ListView albumListView;
	AlbumAdapter albumAdapter;
	AlbumAdapter filteredAlbumAdapter;
	EditText filterEditText;
	Context context = this;
	/**
	 * Used only to store album renames.
	 */
	AlbumDatabase albumRenamer = null;
    private AdShower adHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_preloaded_outer);
		albumListView = (ListView) findViewById(R.id.outerAlbumRingtoneList);
		albumAdapter = new AlbumAdapter(this, AlbumRegistry.getAlbums());
		albumListView.setAdapter(albumAdapter);
		albumRenamer = new AlbumDatabase(context);
        // Called on every creation, including the restart after a rename.
        CrossPromotion.showPromo(ZPZreloadedOuterActivity.this);
		adHelper = new AdShower(context, true, true);
		adHelper.loadAds();
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Album album = (Album) parent.getItemAtPosition(position);
				 // An ad shown here replaces opening the album for this tap.
				 if(AdFrequencyLimiter.tryShowAd(adHelper)){
					  return;
				  }
				Intent intent = new Intent(getApplicationContext(),
						ZPZreloadedInnerActivity.class);
				// Read back as "selectedOuter" by the album's song screen.
				intent.putExtra("selectedOuter", album.getId());
				startActivity(intent);

			}

		});

    	
    	    albumListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
    	        public boolean onItemLongClick(AdapterView<?> parent, final View view,int position, long id) {
    	            final Album album = (Album) parent.getItemAtPosition(position);
    	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	            final List<String> names = new ArrayList<String>();
    	            names.add("Rename");
    	            names.add("Delete");
    	            // The one-slot array is too small for the two names, so `toArray` allocates a
    	            // new two-element array holding both.
    	            builder.setTitle("Album Actions").setItems(names.toArray(new CharSequence[1]), new DialogInterface.OnClickListener() {  
    	                @Override
    	                public void onClick(DialogInterface dialog, int pos) {
    	                    // Any choice other than "Delete" is treated as Rename.
    	                    String selectedItem = names.get(pos);
    	                    if (selectedItem.equals("Delete")){
    	                        Toast.makeText(context,"Feature will be added in next release" ,Toast.LENGTH_SHORT).show();
    	                    }
    	                    else
    	                    {
    	                        final EditText edittext = new EditText(context);
    	                        edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
    	                        edittext.setMaxLines(1);
    	                        edittext.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    	                        // Prefilled with the current name so the user edits it rather than
    	                        // retyping it.
    	                        edittext.setText(album.getName());
    	                        new AlertDialog.Builder(context)
    	                           .setTitle("Rename Album")
    	                           .setMessage("Enter the new name of the album")
    	                           .setIcon(android.R.drawable.ic_dialog_alert)
    	                           .setView(edittext)
    	                           .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
    	                               public void onClick(DialogInterface dialog, int whichButton) {
    	                                   String newName = edittext.getText().toString().trim();
    	                                   // After trimming, whitespace-only input is empty and is
    	                                   // rejected with a dialog.
    	                                   if(newName==null || newName.trim().equalsIgnoreCase("")){
    	                                       new android.app.AlertDialog.Builder( context ).setCancelable( true )
    	                                    		   .setMessage("Cannot add : Album name cannot be empty.")
    	                                    		   .setPositiveButton( "Ok", null ).show();
    	                                   } else{
    	                                       boolean alreadyExists =false;
    	                                       for(Album existingAlbum:AlbumRegistry.getAlbums() ){
    	                                           // Compares against every album, including the one
    	                                           // being renamed, so changing only the case, such as
    	                                           // "Jazz" to "jazz", counts as already existing.
    	                                           if(existingAlbum.getName().equalsIgnoreCase(newName)){
    	                                               alreadyExists =true;
    	                                           }

    	                                       }
    	                                       if(!alreadyExists){
    	                                           albumRenamer.renameAlbum(album.getId(),newName,context);
    	                                           // `view` is the long-pressed row, so its title
    	                                           // changes before the restart below.
    	                                           TextView tv = (TextView)view.findViewById(R.id.title);
    	                                           tv.setText(newName);
    	                                       } else {
    	                                           Toast.makeText(context,"Album name entered , already exists. Please eneter valid name" ,Toast.LENGTH_SHORT).show();
    	                                       }
    	                                       // Runs whether or not the rename happened. The new
    	                                       // instance reloads albums from the registry, and
    	                                       // `finish` removes the old one from the back stack.
    	                                       Intent intent = new Intent(getApplicationContext(),ZPZreloadedOuterActivity.class);
    	                                       startActivity(intent)   ;
    	                                       finish();
    	                                   }
    	                               }})
    	                           .setNegativeButton(android.R.string.no, null).show();
    	                    }
    	                }}).show();
    	            // Consumed, so no item click opens the album when the finger lifts.
    	            return true;

    	        }
    	    });


		filterEditText = (EditText) findViewById(R.id.filterAlbumsEditText);
		filterEditText.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// do nothing
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every keystroke builds a fresh adapter from `searchAlbums` on the full current
				// text and swaps it onto the list, replacing the unfiltered one.
				filteredAlbumAdapter = new AlbumAdapter(
						ZPZreloadedOuterActivity.this, AlbumRegistry
								.searchAlbums(filterEditText.getText()
										.toString()));
				albumListView.setAdapter(filteredAlbumAdapter);
			}

			public void afterTextChanged(Editable s) {
				// do nothing
			}
		});
		AdBannerHelper.loadAd(this);
	}

    
	@Override
	public void onBackPressed() {
	  // Back leaves only when the ad helper is ready and `tryShowAd` shows nothing; otherwise the
	  // press is absorbed.
	  if(adHelper.isReady() && !(AdFrequencyLimiter.tryShowAd(adHelper)) ){
		  super.onBackPressed(); 
	  }
	}
}
