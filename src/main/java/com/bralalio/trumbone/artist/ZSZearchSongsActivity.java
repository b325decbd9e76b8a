/*
 * Runs song searches typed by the user on a background thread and shows the results, and a tap on
 * a result opens the online player with that song's first URL and title. Each search first tries a
 * helper class loaded from a jar in the app data directory through a `DexClassLoader`. Any failure
 * there falls back to the built-in `SongSearch`. The thread saves the returned session id, keeps
 * suggestions only when nothing was found, and hands off to a `Handler` on the UI thread. The
 * handler rebuilds the list, records the query in search history, refreshes the autocomplete list
 * and offers suggestions as a follow-up search.
 */
package com.bralalio.trumbone.artist;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bholepk.freemusicdownload.R;
import com.bralalio.trumbone.artist.config.AppConfig;
import com.bralalio.trumbone.artist.pojo.CompositeObject;
import com.bralalio.trumbone.artist.pojo.Ringtone;
import com.bralalio.trumbone.artist.util.AdBannerHelper;
import com.bralalio.trumbone.artist.util.Preferences;
import com.bralalio.trumbone.artist.util.SearchHistory;
import com.bralalio.trumbone.artist.util.StorageUtils;
import com.bralalio.trumbone.search.SongSearch;
import com.bralalio.trumbone.search.common.ads.AdFrequencyLimiter;
import com.bralalio.trumbone.search.common.ads.AdShower;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ZSZearchSongsActivity extends Activity {
	ListView resultListView;
	RingtoneAdapter songAdapter;
	Activity activity;
	private ProgressDialog progressDialog;
	private AutoCompleteTextView searchEditText;
	/**
	 * Static, so results outlive the activity, and a newly created instance starts by showing the
	 * last search's results.
	 */
	private static List<Ringtone> searchResults = new ArrayList<Ringtone>();
	private ArrayList<String> suggestedResults = new ArrayList<String>();
    private AdShower adHelper;
    private List<String> autoCompleteSearches = new ArrayList<String>();
    private ArrayAdapter<String> autoCompleteAdapter;
    Context context =this;
	/**
	 * Static and created lazily, so the jar is loaded once per process and reused by later
	 * searches.
	 */
	public static DexClassLoader dexLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zazctivity_search_songs);
		adHelper = new AdShower(context, true, true);
		adHelper.loadAds();
		resultListView = (ListView) findViewById(R.id.search_songs_resultlist);
		activity = this;
		context=this;
		songAdapter = new RingtoneAdapter(this, searchResults);
		resultListView.setAdapter(songAdapter);
		searchEditText = (AutoCompleteTextView)findViewById(R.id.search_songs_edittext);
		// Autocomplete is seeded from stored history, and threshold 1 shows matches after the
		// first typed character.
		autoCompleteSearches =  SearchHistory.getSearchHistory(context);
		autoCompleteAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, autoCompleteSearches);
		autoCompleteAdapter.setNotifyOnChange(true); 
		searchEditText.setAdapter(autoCompleteAdapter);
		searchEditText.setThreshold(1);
		setupSearchButton();
		AdBannerHelper.loadAd(this);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Ringtone ringtone = (Ringtone) parent
				.getItemAtPosition(position);
			     Intent intent = new Intent(getApplicationContext(),ZPZlaySongOnlineActivity.class);
			     // Only the first URL of the result is passed to the player.
			     intent.putExtra("selectedSongURL",ringtone.getUrlList().get(0));
			     intent.putExtra("selectedSongName",ringtone.getTitle());
			     startActivity(intent)   ;
				}
        });
		
	}

	private void setupSearchButton() {

		Button searchButton = (Button) findViewById(R.id.search_songs_search_button);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
			  // An indeterminate dialog the user can cancel. The search thread dismisses it when
			  // done.
			  progressDialog = ProgressDialog.show(activity, null,
						"Please wait...", true, true);
			 // A new thread is started on every click.
			 Thread searchThread = new SearchThread();
			 searchThread.start();
				}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_songs, menu);
		return true;
	}
	
	private class SearchThread extends Thread{

			@Override
			public void run() {
				
				try{
					String searchString = searchEditText.getText().toString();
					String sessionID = Preferences.getSessionId(context);
					CompositeObject compObj;
					// Suggestions of an earlier search are not offered again.
					suggestedResults = new ArrayList<String>();
					
					// Search through the helper jar if it loads, otherwise use the built-in search
					 try {
							File appDataDir = StorageUtils.getAppDataDirectory(context);
							// The same directory holds the jar under `AppConfig.jarDir` and the
							// optimised dex output in its "dex" subfolder.
							File dexDir = StorageUtils.getAppDataDirectory(context);
							if(dexLoader==null){
								// The parent is this class's loader, so the `CompositeObject`
								// returned by the helper is the same type the cast below expects.
								dexLoader =new    DexClassLoader(appDataDir.getAbsolutePath()+"/"+ AppConfig.jarDir+"/"+"mp3skull.jar", dexDir.getAbsolutePath()+"/"+"dex", null, getClass().getClassLoader());
							}
							
							Class<?> helperClass = dexLoader.loadClass("com.bralalio.trumbone.mp3skull.GoogleMp3SkullHelper");
					         Method m = helperClass.getDeclaredMethod("getResults",String.class,String.class);
					          // Static method called with a null receiver, taking the query and
					          // the session id.
					          compObj = (CompositeObject) m.invoke(null, searchString,sessionID);
						      searchResults = compObj.getRingtones();
						} catch (Exception e) {
							compObj = SongSearch.search(searchString, sessionID);
							searchResults = compObj.getRingtones();
						} 
	
					// Stores the server's session id when none is saved or it differs from the
					// saved one, ignoring case.
					if(sessionID==null || sessionID.isEmpty() || !sessionID.equalsIgnoreCase(compObj.getSessionId()) ){
						Preferences.setSessionId(context,compObj.getSessionId());
					}
					// Suggestions are kept only when the search returned no songs.
					if(searchResults.size()==0 && compObj.getSuggestedResults().size()!=0){
						suggestedResults = compObj.getSuggestedResults();
					}
					
				  // The handler was created with this thread object, on the UI thread inside the
				  // click or suggestion callback, so `handleMessage` runs on the main looper.
				  updateHandler.sendEmptyMessage(0);
				  progressDialog.dismiss();
				  
				}catch (Exception e) {
					 e.printStackTrace();
					 // A failed search shows no results rather than the previous search's.
					 searchResults = new ArrayList<Ringtone>();
					 updateHandler.sendEmptyMessage(0);
					 progressDialog.dismiss();
				}
			}
		  
		  /**
		   * Field initialiser, so it binds to the looper of the thread that constructs
		   * `SearchThread`, never to the search thread itself.
		   */
		  Handler updateHandler=new Handler()
		   {
		     
		      @Override
		      public void handleMessage(Message msg) 
		      {
		    	 
		      	// A new adapter over the current static list replaces the previous one on every
		      	// search.
		      	songAdapter = new RingtoneAdapter(activity, searchResults);
				resultListView.setAdapter(songAdapter);
				
				if(searchResults==null || searchResults.size()==0){
					Toast.makeText(getApplicationContext(),"No results found. Make sure internet is working or try a different search string", Toast.LENGTH_LONG).show();
				}
			    String searchString = searchEditText.getText().toString();
				// The query is both key and value, so repeating a search overwrites one entry
				// instead of adding a duplicate. `commit` writes synchronously before the history
				// is read back below.
				SharedPreferences preferences = activity.getApplicationContext().getSharedPreferences("AutoCompleteSearches", Context.MODE_PRIVATE);
				preferences.edit().putString(searchString, searchString).commit();
				// Through the adapter, which also updates the copy its filter keeps.
				autoCompleteAdapter.clear();
			    autoCompleteAdapter.addAll(SearchHistory.getSearchHistory(context));
			    
				// Reached only with no results. Picking a suggestion fills the search box and
				// starts a new search, just like the search button.
				if(searchResults==null || searchResults.size()==0){
					if(suggestedResults!=null && suggestedResults.size() > 0){
					  new AlertDialog.Builder(context)
					    .setTitle("No  results found : You can try below string or press back to provide a new search string")
					    .setItems(suggestedResults.toArray( new CharSequence[ suggestedResults.size() ]), new DialogInterface.OnClickListener() {  
				            @Override
				            public void onClick(DialogInterface dialog, int pos) {
				            	String suggestion = suggestedResults.get(pos);
						    	  try{
									  
									  searchEditText.setText(suggestion);
									  progressDialog = ProgressDialog.show(activity, null,
												"Please wait...", true, true);
									  Thread searchThread = new SearchThread();
									  searchThread.start();
									}
									catch(Exception e){
										e.printStackTrace();
									}

		                }}).show();
					  }
				}
		      }
		   };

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
