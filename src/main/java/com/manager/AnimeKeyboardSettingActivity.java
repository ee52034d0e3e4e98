/*
 * Settings screen that shows four settings fragments in a pager, driven by a MaterialTabHost, with
 * tab and page selection kept in step both ways. onCreate opens shared preferences, sets up the ad
 * manager and registers on the event bus. Each Setting_Native_Event then picks which
 * Setting_Native loader fills the native ad container. Back, from the header button or the system,
 * returns to the home screen when the launching intent set backflg. A header popup offers share,
 * rate, more apps and privacy policy.
 */
package com.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeKittyPrivacyPolicyActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeMyViewPager;
import com.ixlefen.fonts.keyboard.blackkeyboard.AppLinks;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Setting_Native;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.manager.event.EventBusHolder;
import com.manager.event.Setting_Native_Event;
import com.squareup.otto.Subscribe;

import tabs.MaterialTab;
import tabs.TabSelectionListener;

import settings.DisplaySettingsFragment;
import settings.ExtraSettingsFragment;
import settings.FontSettingsFragment;
import settings.GeneralSettingsFragment;
import settings.SoundSettingsFragment;

import it.neokree.materialtabs.MaterialTabHost;

public class AnimeKeyboardSettingActivity extends AppCompatActivity implements TabSelectionListener {

	ImageButton backbtn, morebtn;
	MaterialTabHost tabHost;
	AnimeMyViewPager pager;
	ViewPagerAdapter adapter;

	private FirebaseAnalytics mFirebaseAnalytics;


	FrameLayout Native_Ads;
	Setting_Native Native_Setting;

	AdManager Manager;

	/**
	 * Holds the most recently created instance; set in onCreate.
	 */
	public static AnimeKeyboardSettingActivity act;

	/**
	 * Static preferences and editor, reassigned on every onCreate, so they follow the newest
	 * instance.
	 */
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor edit;

	/**
	 * True only when the launching intent carries a true "backflg" extra; onBackPressed then opens
	 * the home activity before finishing.
	 */
	boolean backflg = false;

	/**
	 * Tab labels indexed by position; the four entries match getCount, so the tab loop stays in
	 * bounds.
	 */
	String TabName[] = {"General", "Display", "Font", "Sound"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_keyboard_setting_activity_green);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		prefs = getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		edit = prefs.edit();

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		Manager = new AdManager();
		Native_Ads = findViewById(R.id.native_ad_container);
		Native_Setting = new Setting_Native(this, this);
		// Unregistered in onBackPressed, or at destroy when the screen closes another way.
		EventBusHolder.get().register(this);
		// Registration above comes first, so the activity is already subscribed to any
		// Setting_Native_Event posted after this call.
		Manager.SET_GET_NATIVE_ID(getApplicationContext());
		act = this;

		try {
			// getExtras() is null when the intent carries no extras; the catch then leaves backflg
			// false.
			backflg = getIntent().getExtras().getBoolean("backflg");
		} catch (Exception e) {

		}

		tabHost = findViewById(R.id.tabHost);
		pager = findViewById(R.id.pager);

		// Swiping is blocked on the custom pager; onTabSelected moves pages through
		// setCurrentItem.
		pager.setBlockSwipe(true);

		adapter = new ViewPagerAdapter(getSupportFragmentManager());

		pager.setAdapter(adapter);

		// Mirrors the pager's page into the tab host; together with onTabSelected, this keeps tabs
		// and pages in step.
		pager.setOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabHost.setSelectedNavigationItem(position);
			}
		});

		// insert all tabs from pagerAdapter data
		for (int i = 0; i < adapter.getCount(); i++) {
			// Runs for i = 0..3, adding General, Display, Font and Sound with this activity as
			// listener; a getCount above 4 would overrun TabName.
			tabHost.addTab(tabHost.newTab().setText(TabName[i]).setTabListener(this));
		}

		MainScreenFindByID();
	}

	private void MainScreenFindByID() {
		// createFromAsset throws a RuntimeException if the font asset is absent.
		Typeface font = Typeface.createFromAsset(getAssets(), "book.otf");
		TextView tv = (TextView) findViewById(R.id.textHeader);
		tv.setTypeface(font);
		backbtn = (ImageButton) findViewById(R.id.btnBack);
		morebtn = (ImageButton) findViewById(R.id.btnkeyboardSetting);


		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		morebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), morebtn);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The bus is unregistered here, so the second unregister in onDestroy throws
		// IllegalArgumentException, which that method catches.
		EventBusHolder.get().unregister(this);
		if(backflg){
			Intent intent = new Intent(getApplicationContext(), AnimeStartHomeActivity.class);
			// The start uses the application context, which needs FLAG_ACTIVITY_NEW_TASK outside
			// an activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		try {
			EventBusHolder.get().unregister(this);
		} catch (IllegalArgumentException alreadyUnregistered) {
		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Builds each settings fragment on demand from its page position.
	 */
	private class ViewPagerAdapter extends FragmentStatePagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Tab labels come from TabName, not from this title.
			return "Section " + position;
		}

		@Override
		public Fragment getItem(int num) {

			// Positions outside 0..4 return null.
			Fragment fragment = null;

			switch (num) {
				case 0:
					fragment = new GeneralSettingsFragment();
					break;

				case 1:
					fragment = new DisplaySettingsFragment();
					break;

				case 2:
					fragment = new FontSettingsFragment();
					break;

				case 3:
					fragment = new SoundSettingsFragment();
					break;

				case 4:
					fragment = new ExtraSettingsFragment();
					break;

			}
			return fragment;
		}
	}

	// TabSelectionListener
	@Override
	public void onTabReselected(MaterialTab tab) {
	}

	@Override
	public void onTabSelected(MaterialTab tab) {
		// A tab's position equals its page index, because tabs were added in adapter order.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(MaterialTab tab) {
	}


	String arr[] = {"Tell Your Friend", "Rate Us"};
	PopupWindow pwindow;

	@SuppressLint("NewApi")
	public void openPopupMenu(Context context, ImageButton anchor) {

		// A new PopupWindow replaces pwindow on each call; the click handlers dismiss through the
		// field, so they close the newest popup.
		pwindow = new PopupWindow(this);
		pwindow.setBackgroundDrawable(new BitmapDrawable());

		View popupView = getLayoutInflater().inflate(R.layout.pop_window, null);
		pwindow.setContentView(popupView);

		LinearLayout llSetting = popupView.findViewById(R.id.llSetting);
		LinearLayout llRate = popupView.findViewById(R.id.llRate);
		LinearLayout llMore = popupView.findViewById(R.id.llMore);

		LinearLayout llprivacy = popupView.findViewById(R.id.llprivacy);
		llprivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent privacyIntent = new Intent(getApplicationContext(), AnimeKittyPrivacyPolicyActivity.class);
				startActivity(privacyIntent);
				pwindow.dismiss();
			}
		});
		llSetting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("text/plain");
				// The shared text is the share_message string followed directly by the package
				// name.
				share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message) + getPackageName());
				startActivity(Intent.createChooser(share, "share via"));
				pwindow.dismiss();
			}
		});

		llRate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppLinks.rateApp(getApplicationContext());
				pwindow.dismiss();
			}
		});
		llMore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AppLinks.moreApps(getApplicationContext());
				pwindow.dismiss();
			}
		});

		// Focusable plus outside-touchable with a background set lets a touch outside the popup
		// dismiss it.
		pwindow.setFocusable(true);
		pwindow.setWindowLayoutMode(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pwindow.setOutsideTouchable(true);
		// Drops the popup below the more button, shifted 20 pixels down.
		pwindow.showAsDropDown(anchor, 0, 20);
	}

	/**
	 * Otto calls this while the activity is registered, between onCreate and onBackPressed or
	 * onDestroy.
	 */
	@Subscribe
	public void onSetting_Native_Event(Setting_Native_Event event) {

		new LogException(getApplicationContext(), "Sat ID Found", event.identity_);
		// Only "Native" events act; other types do nothing.
		if (event.type_.equals("Native")) {
			if (event.source_.equals("GG")) {
				Native_Setting.SETTING_NATIVE_GG(this, Native_Ads, event.identity_);
			}
			else if (event.source_.equals("ADM")) {
				// For ADM, the NATIVE_ON_FAIL_GG id is used when Randomnumber(1) is non-zero or
				// the identity is "ABC". When Randomnumber(1) returns 0 and the identity is
				// anything else, the event's own identity is passed.
				if (Manager.Randomnumber(1) != 0 || event.identity_.equals("ABC")) {
					Native_Setting.SETTING_NATIVE_ADX_ADMOB(this, Native_Ads, Manager.NATIVE_ON_FAIL_GG(getApplicationContext(), true));
				} else {
					Native_Setting.SETTING_NATIVE_ADX_ADMOB(this, Native_Ads, event.identity_);
				}
			}
			else if (event.source_.equals("ADX")) {
				Native_Setting.SETTING_NATIVE_ADX_ADMOB(this, Native_Ads, event.identity_);
			} else {
				// Any source other than GG, ADM or ADX only logs "No Ads" to Crashlytics.
				FirebaseCrashlytics.getInstance().log("No Ads");
			}
		}
	}
}
