/*
 * Lets the user view and choose keyboard languages in a grid, then loads the dictionary for the
 * current language. onCreate sets up a bottom banner from AdManager data, seeds three English
 * layouts when no language is selected, fills the display list and hands it to
 * MultiLanguageAdapter. The confirm button looks up KeyboardSettings.selectedLanguageIndex in
 * selectedLanguages, starts a DictionaryLoadTask if that language has a dictionary file, and
 * closes the activity. Selections are stored as a name, a dot and an index, such as
 * "English(AZERTY).1".
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import app.suggest.MultiLanguageAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Bottom_Banner;
import com.squareup.otto.Subscribe;
import dictionary.DictionaryLoadTask;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("InlinedApi")
public class AnimeLangLoadActivity extends Activity{

	GridView langGrid;
	/**
	 * Display names for the grid, in the order the adapter receives them; filled once in each
	 * onCreate.
	 */
	ArrayList<String> languages = new ArrayList<>();
	FrameLayout bannerContainer;
	AdManager adManager;
    Bottom_Banner bottomBanner;

	/**
	 * Takes a three-element array of ad type, ad id and network name, from the Otto bus or from
	 * the direct call in onCreate; only "Banner" events are handled.
	 */
	@Subscribe
	public void onAdEvent(String[] event){
		try {
			String adType = event[0];
			String adId =  event[1];
			String network = event[2];
			if(adType.equals("Banner")) {
				if(network.equals("GG")){
					bottomBanner.Bottom_Image_Banner_Ads_GG(AnimeLangLoadActivity.this, bannerContainer, adId);
				}else if(network.equals("ADM")){
					// For "ADM", when Randomnumber(1) returns nonzero, the id from
					// BANNER_ON_FAIL_GG is used in place of the given adId.
					if(adManager.Randomnumber(1) != 0) {
						bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(AnimeLangLoadActivity.this, bannerContainer, adManager.BANNER_ON_FAIL_GG(getApplicationContext(),true));
					} else {
						bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(AnimeLangLoadActivity.this, bannerContainer, adId);
					}
				}else if(network.equals("ADX")){
					bottomBanner.Bottom_Image_Banner_Ads_ADX_ADMOB(AnimeLangLoadActivity.this, bannerContainer, adId);
				}else {
					FirebaseCrashlytics.getInstance().log("No Ads");
				}
			}
		}catch (Exception e){
			// Any failure, such as a short array or a null entry, is only logged to Crashlytics.
			FirebaseCrashlytics.getInstance().log("Banner Null pointer");
		}
	}

	/*Populate the list of languages*/
	public void populateLanguages()
	{
		// Entries are appended, so each call adds the full list again; onCreate calls this once
		// per activity instance.
		languages.add("English");
		languages.add("English(AZERTY)");
		languages.add("English(QWERTZ)");
		languages.add("Arabic");
		languages.add("Bulgarian");
		languages.add("Catalan");
		languages.add("Croatian");
        languages.add("Czech");
		languages.add("Danish");
		languages.add("Dutch");	
		languages.add("Dutch(België)");	
		languages.add("French");
		languages.add("Finnish");
		languages.add("Georgian");
		languages.add("German");
		languages.add("Greek");
		languages.add("Hebrew");
		languages.add("Hindi");
		languages.add("Hungarian");
		languages.add("Indonesian");
		languages.add("Italian");
		languages.add("Japanese");
		languages.add("Korean");
        languages.add("Korean(한국어)");
		languages.add("Lithuanian");
		languages.add("Malay");
		languages.add("Norwegian");
		languages.add("Persian");	
		languages.add("Polish");
		languages.add("Portuguese");
		languages.add("Romanian");
		languages.add("Russian");
		languages.add("Serbian");
        languages.add("Spanish");
		languages.add("Slovak");
		languages.add("Swedish");
		languages.add("Tagalog");
		languages.add("Thai");
		languages.add("Turkish");
		languages.add("Turkish(F key)");
		languages.add("Ukrainian");
		languages.add("Urdu");
		languages.add("Vietnamese");
        languages.add("倉頡");
        languages.add("注音");
        languages.add("速頡");
		languages.add("Belarusian");
		languages.add("Estonian");
		languages.add("Icelandic");
		languages.add("Kirghiz");
		languages.add("Latvian");
		languages.add("Macedonain");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_load_lang_green);


		FirebaseAnalytics.getInstance(AnimeLangLoadActivity.this);

		// adManager, bottomBanner and bannerContainer must all be set before the onAdEvent call
		// below, which uses them.
		adManager = new AdManager();

		bottomBanner = new Bottom_Banner(getApplicationContext(), AnimeLangLoadActivity.this);
		bottomBanner.Bottom_Image_Banner_ID_Finder();
		bannerContainer = (FrameLayout) findViewById(R.id.Bottom_Banner);

		// The String[] from GET_BANNER_ID is handled exactly like an event arriving from the bus.
		onAdEvent(adManager.GET_BANNER_ID(getApplicationContext()));

		findViewById(R.id.BackButton).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				/*Code for loading dictionary when user changes language*/
				try {
					// selectedLanguageIndex must be a valid position in selectedLanguages.
					String language = KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguageIndex);
					int nameEnd;
					// The dictionary name is the text before '(' or, if there is none, before the
					// '.' index suffix: both "English(AZERTY).1" and "English.0" give "English".
					if(language.contains("("))
					 nameEnd = language.indexOf("(", 0);
					else
					 nameEnd = language.indexOf(".", 0);
					
					String languageName = language.substring(0,nameEnd);
					// For that example the path is storagePath/dictionaries/English.txt; when the
					// file is absent, no load task is started.
					File file = new File(KeyboardSettings.storagePath + "/dictionaries/" + languageName +".txt");
		    		if(file.exists()){					
		    			// From Honeycomb on, the thread pool is requested so the load does not
		    			// wait behind other AsyncTasks on the serial executor.
		    			if(KeyboardSettings.isHoneycombOrLater)
							new DictionaryLoadTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,file);
						else
							new DictionaryLoadTask(getApplicationContext()).execute(file);
		    		}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				// The activity closes whether or not a dictionary load was started.
				AnimeLangLoadActivity.this.onBackPressed();
				
			}
		});

		/* Default setting of languages*/
		if (KeyboardSettings.selectedLanguages.size() <= 0) {
            // With no saved selection, the three English layouts at indexes 0 to 2 become the
            // default and are persisted through saveLanguages.
            KeyboardSettings.selectedLanguages.add("English.0");
			KeyboardSettings.selectedLanguages.add("English(AZERTY).1");
			KeyboardSettings.selectedLanguages.add("English(QWERTZ).2");
			KeyboardSettings.saveLanguages(this);
		}
		this.langGrid = (GridView) findViewById(R.id.listlang);

		populateLanguages();
		
		/*initialize the adapter for GridView*/
		this.langGrid.setAdapter(new MultiLanguageAdapter(this, languages));
	}

	@Override
	protected void onDestroy() {
		// Requests a garbage collection as the activity goes away; the runtime treats it only as a
		// hint.
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
