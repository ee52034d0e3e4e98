/*
 * Fetches theme data in the background and reports it to the launching activity. Connectivity is
 * read once, at construction, and decides whether any request is made and which callback fires.
 * When online, the boolean result picks the callback: true carries the full theme list and false
 * the name array.
 */
package app.lazylist;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeDictionaryLoadActivity;

import java.util.ArrayList;

public class ThemeLoadTask extends AsyncTask<Void, Void, Boolean> {
	Activity activity;
	boolean networkAvailable;
	ThemeLoadListener listener;
	ArrayList<OnlineThemeItem> themes;
	String[] themeNames;
	String packageId;
	String folderName;

	public ThemeLoadTask(Activity activity, String packageId, String folderName) {
		this.activity = activity;
		networkAvailable = isNetworkAvailable();
		// The activity must implement ThemeLoadListener, or this cast throws ClassCastException.
		listener = (ThemeLoadListener) activity;
		this.packageId = packageId;
		this.folderName = folderName;
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	@Override
	protected Boolean doInBackground(Void... arg0) {

		// Looper.prepare throws if the thread already has a Looper, so it runs only when there is
		// none, since pool threads can be reused.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		if (!networkAvailable) {
			return false;
		}

		// With both values set, names are fetched. With packageId alone, the method returns false
		// while themeNames is still null, so onNamesLoaded receives null.
		if (packageId != null&&folderName != null) {
			themeNames = new ThemeRepository().fetchThemeNames(packageId, folderName);
			return false;
		} else if(packageId != null){
			new ThemeRepository();
			return false;
		}
		themes = new ThemeRepository().fetchThemes(activity);
		return true;
	
	}

	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (networkAvailable) {
			if (!result) {
				
				listener.onNamesLoaded(themeNames);
			} else {

				listener.onThemesLoaded(themes);
			}
		} else {
			listener.onConnectionChecked(networkAvailable);
		}
		AnimeDictionaryLoadActivity.loadLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		AnimeDictionaryLoadActivity.loadLayout.setVisibility(networkAvailable ? View.VISIBLE : View.GONE);
	}

}
