/*
 * Builds a screen listing keyboard dictionaries and downloads missing ones as text files into the
 * "dictionaries" folder under KeyboardSettings.storagePath. onCreate first fills the list with the
 * files already in that folder (marked available), then loadDictionaryList posts the package name
 * to a server and onNamesLoaded appends each returned name that has no local file yet (marked
 * unavailable). A download runs on a background AsyncTask with a blocking progress dialog and, on
 * success, flips the item at the tapped position to available. The same items list backs the
 * adapter, so every change to it is followed by notifyDataSetChanged on the UI thread.
 */
package torneza.Dictionary;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.suggest.DictionaryListAdapter;
import app.suggest.DictionaryItem;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeKittyPrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AppLinks;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Bottom_Banner;

import app.lazylist.OnlineThemeItem;
import app.lazylist.ThemeLoadListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;

import torneza.progress.CircleProgress;

/**
 * Acts as its own ThemeLoadListener, so the network callbacks in loadDictionaryList land back in
 * onNamesLoaded and onConnectionChecked of this activity.
 */
public class DictionaryLoad extends AppCompatActivity implements ThemeLoadListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy only when it still points at the same activity, so
	 * a newer instance created before an older one is destroyed keeps its reference.
	 */
	public static DictionaryLoad instance;
	PopupWindow popupWindow;
	/**
	 * Local dictionaries come first, in the order the folder listing returns them, and online-only
	 * ones follow; download tasks index this list by the tapped list position, so the two orders
	 * must stay identical.
	 */
	ArrayList<DictionaryItem> items = new ArrayList<>();
	DictionaryListAdapter adapter;
	AdManager mAdManager;
	public RelativeLayout loadLayout;
	FrameLayout bottomBannerLayout;
	Bottom_Banner mBottom_Banner;
	ListView dictionaryList;
	/**
	 * dictionaryFiles holds raw folder entries such as "en.txt", while onlineDictionaries holds
	 * bare names such as "en", which is why onNamesLoaded appends ".txt" before comparing.
	 */
	String[] dictionaryFiles, onlineDictionaries;
	ThemeLoadListener callback;
	/**
	 * Captured once per loadDictionaryList call and read again inside the response handler.
	 */
	boolean connected;

	/**
	 * Returns false when there is no active network, so loadDictionaryList skips the request
	 * entirely and reports offline straight away.
	 */
	private boolean isInternetConnected() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), "" + message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The separator is appended so a sibling such as "/x/dictionaries2/a.txt" does not pass as
	 * inside "/x/dictionaries"; canonical paths resolve "..", so a name like "../a" gives
	 * "/x/a.txt" and fails the check.
	 */
	private static boolean isInsideDirectory(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	@Override
	public void onConnectionChecked(boolean isOnline) {
		Toast.makeText(this, "Connect Internet to get more dictionaries Online",
				Toast.LENGTH_LONG).show();
	}

	@Override
	public void onThemesLoaded(ArrayList<OnlineThemeItem> themes) {
	}

	@Override
	public void onNamesLoaded(String[] names) {
		// Example: with local files {"en.txt"} and server names {"en", "fr"}, "en.txt" is found
		// and skipped, while "fr" is appended as unavailable.
		ArrayList<String> dictList = new ArrayList<>(Arrays.asList(dictionaryFiles));
		// Only online dictionaries that are not stored locally are added
		for (String name : names) {
			String fileName = name + ".txt";
			if (!dictList.contains(fileName)) {
				DictionaryItem item = new DictionaryItem(name, false);
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * bannerInfo is read as [screen, id, network]. A short array or any other exception is only logged,
	 * so ad failures never stop the activity.
	 */
	public void showBannerAd(String[] bannerInfo) {
		try {
			String adsScreen = bannerInfo[0];
			String id = bannerInfo[1];
			String name = bannerInfo[2];

			if (adsScreen.equals("Banner")) {
				if (name.equals("GG")) {
					mBottom_Banner.Bottom_Image_Banner_Ads_GG(this, bottomBannerLayout, id);
				} else if (name.equals("ADM")) {
					int value = mAdManager.Randomnumber(1);
					if (value != 0) {
						mBottom_Banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bottomBannerLayout,
								mAdManager.BANNER_ON_FAIL_GG(getApplicationContext(), true));
					} else {
						mBottom_Banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bottomBannerLayout, id);
					}

				} else if (name.equals("ADX")) {
					mBottom_Banner.Bottom_Image_Banner_Ads_ADX_ADMOB(this, bottomBannerLayout, id);
				} else {
					FirebaseCrashlytics.getInstance().log("No Ads");
				}
			}
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().log("Banner Null pointer");
		}
	}

	/**
	 * Shows the loading layout before the request and hides it on every outcome: success, failure,
	 * or no connection.
	 */
	public void loadDictionaryList() {
		callback = DictionaryLoad.this;
		connected = isInternetConnected();
		loadLayout.setVisibility(View.VISIBLE);
		if (connected) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams param = new RequestParams();
			param.put("PName", "" + getPackageName());
			String url = getResources().getString(R.string.app_main_frame) + "/Alden/Marlo/KeyboardDictionary.php";

			client.post("https://" + url, param, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					// Example reply "en.txt, fr.txt" splits into "en.txt" and " fr.txt", and the
					// replacements below turn them into "en" and "fr"; an empty reply yields a
					// single empty name.
					onlineDictionaries = new String(bytes).split(",");

					for (int f = 0; f < onlineDictionaries.length; f++) {
						onlineDictionaries[f] = onlineDictionaries[f]
								.replace(".txt", "").replace(" ", "");
					}

					if (connected) {
						callback.onNamesLoaded(onlineDictionaries);
					} else {
						callback.onConnectionChecked(connected);
					}
					// The loading layout is hidden once the names have been handed to the
					// callback.
					loadLayout.setVisibility(View.GONE);
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
					loadLayout.setVisibility(View.GONE);
					callback.onConnectionChecked(false);
				}
			});

		} else {
			loadLayout.setVisibility(View.GONE);
			callback.onConnectionChecked(connected);
		}
	}

	/**
	 * Builds the same download task as onItemClick but writes straight to
	 * "<storagePath>/dictionaries/<name>.txt"; position must be the item's index in items, since
	 * onPostExecute marks items.get(position).
	 */
	public void downloadDictionary(DictionaryItem item, View view, int position) {
		final int pos = position;
		if (!item.available) {
			AsyncTask<Integer, Integer, Boolean> download = new AsyncTask<Integer, Integer, Boolean>() {

				CircleProgress progressView;
				URLConnection connection;
				InputStream inputStream;
				OutputStream outputStream;
				Dialog dialog;
				File outputFile;
				int index = 0;

				@Override
				protected Boolean doInBackground(Integer... integers) {
					// The position passed to execute is kept so onPostExecute, on the UI thread,
					// knows which item to mark.
					index = integers[0];
					Boolean result;
					try {
						String fileUrl = "https://downloads.example/Alden/Marlo/dictionary/"
								+ item.name + ".txt";
						String file = KeyboardSettings.storagePath + "/dictionaries/" + item.name + ".txt";
						File dictionaryDir = new File(KeyboardSettings.storagePath + "/dictionaries");
						// The path check runs before any network work, so a name that escapes the
						// folder fails through the IOException branch without opening a
						// connection.
						if (!isInsideDirectory(dictionaryDir, new File(file))) {
							throw new IOException("Invalid dictionary name: " + item.name);
						}
						URL url = new URL(fileUrl);
						connection = url.openConnection();
						connection.connect();
						// getContentLength returns -1 when the server sends no length, and the
						// total > 0 guard below then skips progress updates instead of dividing by
						// it.
						long total = connection.getContentLength();
						inputStream = new BufferedInputStream(url.openStream());
						// The file is written as "dictionaries/<name>.txt", where the language
						// screens look for it.
						File folder = dictionaryDir;
						if (!folder.exists()) {
							folder.mkdirs();
						}
						outputFile = new File(file);
						outputStream = new FileOutputStream(outputFile);

						byte[] data = new byte[1024];
						long totalRead = 0;
						int count;
						while ((count = inputStream.read(data)) != -1) {
							totalRead += count;
							if (total > 0) {
								// totalRead is a long, so totalRead * 100 does not overflow on
								// large files; example: 1024 of 2048 bytes gives 50.
								int progress = (int) ((totalRead * 100) / total);
								publishProgress(progress);
							}
							outputStream.write(data, 0, count);
						}

						outputStream.flush();
						outputStream.close();
						inputStream.close();
						result = true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						result = false;
					} catch (IOException e) {
						e.printStackTrace();
						// A partly written file is deleted so the next listing of the folder does
						// not show a truncated dictionary as available.
						if (outputFile != null)
							outputFile.delete();
						result = false;
					} finally {
						// Runs after success too, closing the streams a second time; if either
						// close throws here, the task reports false regardless of result.
						try {
							if (outputStream != null) {
								outputStream.close();
							}
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException ioException) {
							return false;
						}
					}

					return result;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					progressView.setProgress(values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPreExecute() {
					// The dialog is full-screen and not cancelable, so the list cannot be tapped
					// again until onPostExecute dismisses it.
					dialog = new Dialog(DictionaryLoad.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.setCancelable(false);
					View view = getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
					progressView = view.findViewById(R.id.circle_progress);
					dialog.setContentView(view);
					dialog.show();

					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(Boolean b) {
					dialog.dismiss();
					if (b) {
						items.get(index).available = true;
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(b);
				}
			};

			// On the thread pool, separate downloads may run in parallel; the plain execute path
			// is used only when the flag is false.
			if (KeyboardSettings.isHoneycombOrLater) {
				download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pos);
			} else {
				download.execute(pos);
			}
		} else {
			showToast(item.name + " Dictionary was already downloaded");
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: loadLayout and the adapter must exist before loadDictionaryList
		// runs, because its callbacks change the layout's visibility and notify the adapter.
		super.onCreate(savedInstanceState);
		// Keeps the screen awake for the whole activity, including long downloads.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_load_dictionary_green);

		instance = this;
		FirebaseAnalytics.getInstance(this);

		mAdManager = new AdManager();
		mBottom_Banner = new Bottom_Banner(getApplicationContext(), this);
		mBottom_Banner.Bottom_Image_Banner_ID_Finder();
		bottomBannerLayout = findViewById(R.id.Bottom_Banner);
		// Banner setup sits inside showBannerAd's catch, so a bad or short id array only logs and
		// the rest of onCreate still runs.
		showBannerAd(mAdManager.GET_BANNER_ID(getApplicationContext()));

		loadLayout = findViewById(R.id.rl_load);
		loadLayout.setVisibility(View.GONE);

		dictionaryList = findViewById(R.id.listView1);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "book.otf");
		TextView textView = findViewById(R.id.textHeader);
		textView.setTypeface(typeface);
		typeface = Typeface.createFromAsset(getAssets(), "heavy.otf");
		TextView textView2 = findViewById(R.id.textView1);
		textView2.setTypeface(typeface);

		View backButton = findViewById(R.id.button1);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		final ImageButton btnkeyboardSetting = findViewById(R.id.btnkeyboardSetting);
		btnkeyboardSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), btnkeyboardSetting);
			}
		});
		File dictionaryDir = new File(KeyboardSettings.storagePath + "/dictionaries");
		// File.list returns plain names without the folder path, so each entry becomes a name by
		// stripping ".txt".
		dictionaryFiles = dictionaryDir.list();
		for (String file : dictionaryFiles) {
			String name = file.replace(".txt", "");
			DictionaryItem item = new DictionaryItem(name, true);
			items.add(item);
		}
		adapter = new DictionaryListAdapter(DictionaryLoad.this, items);
		dictionaryList.setAdapter(adapter);
		loadDictionaryList();
	}

	@Override
	@SuppressLint("NewApi")
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		final DictionaryItem item = (DictionaryItem) adapterView.getItemAtPosition(position);
		final int pos = position;
		if (!item.available) {
			AsyncTask<Integer, Integer, Boolean> download = new AsyncTask<Integer, Integer, Boolean>() {

				CircleProgress progressView;
				URLConnection connection;
				InputStream inputStream;
				OutputStream outputStream;
				Dialog dialog;
				File outputFile;
				int index = 0;

				@Override
				protected Boolean doInBackground(Integer... integers) {
					index = integers[0];
					Boolean result;
					try {
						String fileUrl = "https://downloads.example/Alden/Marlo/dictionary/"
								+ item.name + ".txt";
						// lastIndexOf finds the dot of the ".txt" suffix just added, so the cut
						// removes only that suffix even when the name itself contains dots.
						int dotIndex = fileUrl.lastIndexOf('.');
						String urlWithoutExtension = fileUrl.substring(0, dotIndex);
						String file = KeyboardSettings.storagePath + "/dictionaries/" + item.name + ".txt";
						File dictionaryDir = new File(KeyboardSettings.storagePath + "/dictionaries");
						if (!isInsideDirectory(dictionaryDir, new File(file))) {
							throw new IOException("Invalid dictionary name: " + item.name);
						}
						URL url = new URL(fileUrl);
						connection = url.openConnection();
						connection.connect();
						long total = connection.getContentLength();
						inputStream = new BufferedInputStream(url.openStream());
						// Cutting the URL at the last '.' leaves ".../<name>", so the file is
						// written as "dictionaries/<name>.txt".
						File folder = dictionaryDir;
						if (!folder.exists()) {
							folder.mkdirs();
						}
						// getName keeps the text after the last '/', so for a plain name the
						// output file equals the path already checked above.
						String baseName = new File(urlWithoutExtension).getName();
						outputFile = new File(folder, baseName + ".txt");
						outputStream = new FileOutputStream(outputFile);

						byte[] data = new byte[1024];
						long totalRead = 0;
						int count;
						while ((count = inputStream.read(data)) != -1) {
							totalRead += count;
							if (total > 0) {
								int progress = (int) ((totalRead * 100) / total);
								publishProgress(progress);
							}
							outputStream.write(data, 0, count);
						}

						outputStream.flush();
						outputStream.close();
						inputStream.close();
						result = true;
					} catch (MalformedURLException e) {
						e.printStackTrace();
						result = false;
					} catch (IOException e) {
						e.printStackTrace();
						if (outputFile != null)
							outputFile.delete();
						result = false;
					} finally {
						try {
							if (outputStream != null) {
								outputStream.close();
							}
							if (inputStream != null) {
								inputStream.close();
							}
						} catch (IOException ioException) {
							return false;
						}
					}

					return result;
				}

				@Override
				protected void onProgressUpdate(Integer... values) {
					progressView.setProgress(values[0]);
					super.onProgressUpdate(values);
				}

				@Override
				protected void onPreExecute() {
					dialog = new Dialog(DictionaryLoad.this,
							android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
					dialog.setCancelable(false);
					View view = getLayoutInflater().inflate(R.layout.dict_loading_dialog, null);
					progressView = view.findViewById(R.id.circle_progress);
					dialog.setContentView(view);
					dialog.show();

					super.onPreExecute();
				}

				@Override
				protected void onPostExecute(Boolean b) {
					dialog.dismiss();
					if (b) {
						items.get(index).available = true;
						adapter.notifyDataSetChanged();
					}
					super.onPostExecute(b);
				}
			};

			if (KeyboardSettings.isHoneycombOrLater) {
				download.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pos);
			} else {
				download.execute(pos);
			}
		} else {
			showToast(item.name + " Dictionary was already downloaded");
		}
	}

	@Override
	protected void onDestroy() {
		// Compares before clearing so destroying an older activity does not wipe the reference set
		// by a newer one.
		if (instance == this)
			instance = null;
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

	@SuppressLint("NewApi")
	public void openPopupMenu(final Context context, final ImageButton anchor) {
		popupWindow = new PopupWindow(DictionaryLoad.this);   // Creation of popup
		// A background drawable is set so that outside touches, enabled below, can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		View layout = getLayoutInflater().inflate(R.layout.pop_window, null);   // Inflating popup layout

		popupWindow.setContentView(layout);   // Adding content to the popup
		LinearLayout llSetting = layout.findViewById(R.id.llSetting);
		LinearLayout llrate = layout.findViewById(R.id.llRate);
		LinearLayout llmore = layout.findViewById(R.id.llMore);
		LinearLayout llprivacy = layout.findViewById(R.id.llprivacy);

		llprivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent privacyIntent = new Intent(getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class);
				startActivity(privacyIntent);
				popupWindow.dismiss();
			}
		});
		llSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The share text is the share_message string followed directly by the package
				// name, with no separator added here.
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + getPackageName());
				startActivity(Intent.createChooser(share, "share via"));
				popupWindow.dismiss();
			}
		});
		llrate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLinks.rateApp(getApplicationContext());
				popupWindow.dismiss();
			}
		});
		llmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLinks.moreApps(getApplicationContext());
				popupWindow.dismiss();
			}
		});
		// Focusable lets the popup take the back key and touches first; it drops 20 pixels below
		// the anchor button.
		popupWindow.setFocusable(true);
		popupWindow.setWindowLayoutMode(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, 0, 20);
	}
}
