/*
 * Shows a preview of one keyboard theme read from an asset folder and, when its apply button is
 * tapped, records that theme as the keyboard's selection. onCreate reads the folder name, static
 * flag and position from the launching Intent and lists that folder's asset files. It previews the
 * first file and marks the button as already applied when that file matches the stored selection.
 * onClick writes the choice into shared preferences and KeyboardSettings statics, then calls a
 * KeyboardSettings apply method chosen from the custom-photo flags, asking first when a non-static
 * theme would replace custom photos or background colors; after opening and after applying it may
 * show an interstitial ad, and a popup menu offers share, rate, more-apps and privacy actions.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.manager.LogException;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_preferences.AllPreferenceKeys;
import com.squareup.picasso.Picasso;

import app.suggest.LabelHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import torneza.online.AnimeListThemeActivity;

/**
 * Acts as its own click listener for the apply button; the back and settings buttons get anonymous
 * listeners in onCreate.
 */
public class AnimeApplySingleThemeActivity extends AppCompatActivity
		implements OnClickListener {
	/**
	 * Created in onCreate for this activity; every ad attempt in this class asks it for greedy and
	 * ADX readiness and calls its Reload on each path that shows nothing.
	 */
	Ads_Controller adsController;
	public AdManager adManager;
	/**
	 * Set to the stored custom photo path only when keyboard_image.png exists in the storage
	 * directory; stays null otherwise.
	 */
	String keyboardImagePath = null;
	ArrayList<LabelHolder> themeItems = new ArrayList<LabelHolder>();
	/**
	 * Static so the alert dialog and Picasso can use it; onCreate sets it to the newest instance.
	 */
	static Activity currentActivity;
	PopupWindow popupWindow;
	ImageView mImageView;
	ImageButton mApplyThemeButton;
	SharedPreferences mShare;
	/**
	 * isAllThemes is restored from prefs in onCreate and cleared on apply; isStaticTheme comes
	 * from the staticTheme extra and decides whether custom photo and color state is touched.
	 */
	boolean isAllThemes = false, isStaticTheme = false;
	String[] themeFileNames;
	/**
	 * themePosition comes from the folderPosition extra; tempPosition is the index passed to the
	 * KeyboardSettings apply methods and used to pick the text color.
	 */
	int themePosition, tempPosition;
	/**
	 * One editor is shared by onClick and the dialog handlers, so puts made before the dialog
	 * opens and puts made in its buttons sit in the same pending edit until apply or commit.
	 */
	Editor mEditShare;
	String mThemeFolderName;
	/**
	 * Returns the entry names under the given asset folder, relative to it, and throws IOException
	 * when the folder can't be listed.
	 */
	private String[] listAssets(String folder) throws IOException {
		return getAssets().list(folder);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The button is disabled and drawn as applied at once, so a second tap can't start another
		// apply while the dialog or an ad is pending.
		mApplyThemeButton.setEnabled(false);
		mApplyThemeButton.setClickable(false);
		mApplyThemeButton.setBackgroundResource(R.drawable.applied);
		// Choosing a single theme turns off all-themes mode both in memory and in the stored
		// isSelectedAll.
		isAllThemes = false;
		KeyboardSettings.isColorCodeChanged = false;
		mEditShare.putBoolean("isColorCodeChange", false);
		// KeyboardSettings.staticThemeSelected mirrors the Intent flag so the keyboard knows
		// whether this theme is static.
		KeyboardSettings.staticThemeSelected = isStaticTheme;
		mEditShare.putInt("theme_no", themePosition);
		mEditShare.putBoolean("isSelectedAll", isAllThemes);
		mEditShare.putBoolean("staticTheme", isStaticTheme);

		mEditShare.putString("selectedTheme", themeItems.get(0).label.replace("file:///android_asset/", ""));
			
		mEditShare.putString("folderName", mThemeFolderName);
		mEditShare.putInt("folderPosition", themePosition);
		// Online selection is cleared in prefs here and in KeyboardSettings.isOnlineThemeSelected
		// below, because this theme comes from assets.
		mEditShare.putBoolean("onlineThemeSelected", false);
		// Key and top-background transparency both return to 255, in memory and in prefs, so each
		// asset theme starts from the same values.
		mEditShare.putInt("KeyTrans", 255);
		KeyboardSettings.keyTransparency = 255;
		mEditShare.putInt("transparentTopbg", 255);
		KeyboardSettings.topBgTransparency = 255;
		mEditShare.putString("packName", getPackageName());
		
		KeyboardSettings.isOnlineThemeSelected = false;
		tempPosition = themePosition;
		switch (themePosition) {
		case 0:
			tempPosition = 0;
			break;
		case 1:
			tempPosition = 1;
			break;
		case 2:
			tempPosition = 2;
			break;
		case 3:

			tempPosition = 3;
			break;

		default:
			break;
		}
		
			// only when the color table has an entry for this position
			if(AnimeSimpleIME.themeTextColors != null && AnimeSimpleIME.themeTextColors.length > tempPosition) {
				// Text and hint share one color from the table; for example, position 2 gives
				// themeTextColors[2] to both.
				KeyboardSettings.hintColorCode = KeyboardSettings.textColorCode = AnimeSimpleIME.themeTextColors[tempPosition];
				mEditShare.putInt("textColorCode", AnimeSimpleIME.themeTextColors[tempPosition]);
				mEditShare.putInt("hintColorCode", AnimeSimpleIME.themeTextColors[tempPosition]);
			}

		// The confirmation dialog appears only for a non-static theme while a custom portrait or
		// landscape photo or a changed background color is active; every other case applies
		// without asking.
		if (!isStaticTheme && (KeyboardSettings.portraitPhotoSet || KeyboardSettings.isLandscapePhotoSet || KeyboardSettings.isPortraitBgColorChanged || KeyboardSettings.isLandscapeBgColorChanged)) {

			// The dialog is built on currentActivity and can't be cancelled, so the user must
			// press Yes or No. show() does not block, so the code after this if-else runs before
			// either button is pressed.
			AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
			alert.setCancelable(false);
			alert.setMessage(R.string.Alert_string).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
                        // Yes drops every custom photo and background-color flag and applies the
                        // full theme to both orientations.
                        KeyboardSettings.applyTheme(getApplicationContext(), tempPosition);
						KeyboardSettings.portraitPhotoSet = false;
						KeyboardSettings.isLandscapePhotoSet = false;
						mEditShare.putBoolean("isPhotoSet", false);
						mEditShare.putBoolean("isLandScapePhotoSet", false);
						KeyboardSettings.isPortraitBgColorChanged = false;
						mEditShare.putBoolean("ispotraitbgcolorchange", false);
						KeyboardSettings.isLandscapeBgColorChanged = false;
						mEditShare.putBoolean("islandscapebgcolorchange", false);

						 // isHoneycombOrLater picks apply, which writes in the background, or commit,
						 // which writes before returning.
						 if (KeyboardSettings.isHoneycombOrLater) {
                                mEditShare.apply();
                            } else {
                                mEditShare.commit();
                            }
						Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

						// An ad is tried only when Randomnumber(2, ...) returns 0. A loaded greedy
						// ad is shown first; otherwise the ADX interstitial is shown if it exists,
						// is loaded and Show_AD allows it. Every other path, including any
						// exception, calls Reload instead.
						if (adManager.Randomnumber(2,getApplicationContext()) == 0) {
							try {

								if(adsController.Is_GG_Loaded()){

									adsController.Greedy_Show();

								}
								else{

									if(Ads_Controller.ADX_Interstitial != null) {
										if (adsController.Is_ADX_Loaded()) {


											if (adManager.Show_AD(getApplicationContext())){

												Ads_Controller.ADX_Interstitial.show(AnimeApplySingleThemeActivity.this);

												// The callback is attached after show(); dismissing
												// the ad marks ADX closed and reloads, while a
												// failed show only marks it closed.
												Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
													@Override
													public void onAdDismissedFullScreenContent()
													{
														super.onAdDismissedFullScreenContent();
														adsController.Is_ADX_Open();
														adsController.Reload(AnimeApplySingleThemeActivity.this);
													}

													@Override
													public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
													{
														super.onAdFailedToShowFullScreenContent(adError);
														adsController.Is_ADX_Open();
													}

													@Override
													public void onAdShowedFullScreenContent()
													{
														// The cap counter is advanced only when
														// LogException.isIsAdm() returns true.
														if(LogException.isIsAdm()) {
															adManager.CAP_LIMIT_UPDATE(getApplicationContext());

														}

														super.onAdShowedFullScreenContent();
													}

												});

											}

											else {
												adsController.Reload(AnimeApplySingleThemeActivity.this);
											}

										} else {

											adsController.Reload(AnimeApplySingleThemeActivity.this);
										}

									}

									else{

										adsController.Reload(AnimeApplySingleThemeActivity.this);
									}
								}

							}

							catch (Exception e){

								adsController.Reload(AnimeApplySingleThemeActivity.this);
							}
						}
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// No keeps whichever custom photo is set and applies the theme around it.
						// With neither photo set it applies to both orientations; with only the
						// portrait photo set it applies landscape; with the landscape photo set,
						// alone or with portrait, it clears the portrait photo and applies
						// portrait. The background-color flags are left as they are.
						if (!KeyboardSettings.portraitPhotoSet && !KeyboardSettings.isLandscapePhotoSet) {
                            KeyboardSettings.applyTheme(getApplicationContext(), tempPosition);
							KeyboardSettings.portraitPhotoSet = false;
							KeyboardSettings.isLandscapePhotoSet = false;
							mEditShare.putBoolean("isPhotoSet", false);
							mEditShare.putBoolean("isLandScapePhotoSet", false);
						} else if (!KeyboardSettings.isLandscapePhotoSet) {
							KeyboardSettings.isLandscapePhotoSet = false;
							mEditShare.putBoolean("isLandScapePhotoSet", false);
                            KeyboardSettings.applyLandscapeTheme(getApplicationContext(), tempPosition);
						} else {
							KeyboardSettings.portraitPhotoSet = false;
							mEditShare.putBoolean("isPhotoSet", false);
                            KeyboardSettings.applyPortraitTheme(getApplicationContext(), tempPosition);
						}

						 if (KeyboardSettings.isHoneycombOrLater) {
                                mEditShare.apply();
                            } else {
                                mEditShare.commit();
                            }
						
						Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

						// The same ad attempt as after Yes follows the No choice.
						if (adManager.Randomnumber(2,getApplicationContext()) == 0) {
							try {

								if(adsController.Is_GG_Loaded()){

									adsController.Greedy_Show();

								}
								else{

									if(Ads_Controller.ADX_Interstitial != null) {
										if (adsController.Is_ADX_Loaded()) {


											if (adManager.Show_AD(getApplicationContext())){

												Ads_Controller.ADX_Interstitial.show(AnimeApplySingleThemeActivity.this);

												Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
													@Override
													public void onAdDismissedFullScreenContent()
													{
														super.onAdDismissedFullScreenContent();
														adsController.Is_ADX_Open();
														adsController.Reload(AnimeApplySingleThemeActivity.this);
													}

													@Override
													public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
													{
														super.onAdFailedToShowFullScreenContent(adError);
														adsController.Is_ADX_Open();
													}

													@Override
													public void onAdShowedFullScreenContent()
													{
														if(LogException.isIsAdm()) {
															adManager.CAP_LIMIT_UPDATE(getApplicationContext());

														}

														super.onAdShowedFullScreenContent();
													}

												});

											}

											else {
												adsController.Reload(AnimeApplySingleThemeActivity.this);
											}

										} else {

											adsController.Reload(AnimeApplySingleThemeActivity.this);
										}

									}

									else{

										adsController.Reload(AnimeApplySingleThemeActivity.this);
									}
								}

							}

							catch (Exception e){

								adsController.Reload(AnimeApplySingleThemeActivity.this);
							}
										}

					}
									}).show();
					

		}

		
		else {
			        // A non-static theme with no custom photo or color set reaches this point:
			        // both color flags are cleared and the theme is applied without a dialog.
			        if (!isStaticTheme) {
						KeyboardSettings.isPortraitBgColorChanged = false;
					mEditShare.putBoolean("ispotraitbgcolorchange", false);
					KeyboardSettings.isLandscapeBgColorChanged = false;
					mEditShare.putBoolean("islandscapebgcolorchange", false);

					if (!KeyboardSettings.portraitPhotoSet && !KeyboardSettings.isLandscapePhotoSet) {
                        KeyboardSettings.applyTheme(getApplicationContext(), tempPosition);
						KeyboardSettings.portraitPhotoSet = false;
						KeyboardSettings.isLandscapePhotoSet = false;
						mEditShare.putBoolean("isPhotoSet", false);
						mEditShare.putBoolean("isLandScapePhotoSet", false);
					} else if (!KeyboardSettings.isLandscapePhotoSet) {
						KeyboardSettings.isLandscapePhotoSet = false;
						mEditShare.putBoolean("isLandScapePhotoSet", false);
                        KeyboardSettings.applyLandscapeTheme(getApplicationContext(), tempPosition);
					} else {
						KeyboardSettings.portraitPhotoSet = false;
						mEditShare.putBoolean("isPhotoSet", false);
                        KeyboardSettings.applyPortraitTheme(getApplicationContext(), tempPosition);
					}

					if (KeyboardSettings.isHoneycombOrLater) {
						mEditShare.apply();
					} else {
						mEditShare.commit();
					}

								Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

							// The same random-gated ad attempt runs after a direct apply.
							if (adManager.Randomnumber(2,getApplicationContext()) == 0) {
								try {

									if(adsController.Is_GG_Loaded()){

										adsController.Greedy_Show();

									}
									else{

										if(Ads_Controller.ADX_Interstitial != null) {
											if (adsController.Is_ADX_Loaded()) {


												if (adManager.Show_AD(getApplicationContext())){

													Ads_Controller.ADX_Interstitial.show(AnimeApplySingleThemeActivity.this);

													Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
														@Override
														public void onAdDismissedFullScreenContent()
														{
															super.onAdDismissedFullScreenContent();
															adsController.Is_ADX_Open();
															adsController.Reload(AnimeApplySingleThemeActivity.this);
														}

														@Override
														public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
														{
															super.onAdFailedToShowFullScreenContent(adError);
															adsController.Is_ADX_Open();
														}

														@Override
														public void onAdShowedFullScreenContent()
														{
															if(LogException.isIsAdm()) {
																adManager.CAP_LIMIT_UPDATE(getApplicationContext());

															}

															super.onAdShowedFullScreenContent();
														}

													});

												}

												else {
													adsController.Reload(AnimeApplySingleThemeActivity.this);
												}

											} else {

												adsController.Reload(AnimeApplySingleThemeActivity.this);
											}

										}

										else{

											adsController.Reload(AnimeApplySingleThemeActivity.this);
										}
									}

								}

								catch (Exception e){

									adsController.Reload(AnimeApplySingleThemeActivity.this);
								}
							}

					}
					else {
						// For a static theme the apply method is picked from the same photo flags,
						// but no photo or color preferences are written; the puts made earlier are
						// saved by the apply or commit at the end of onClick.
						if (!KeyboardSettings.portraitPhotoSet && !KeyboardSettings.isLandscapePhotoSet) {
                            KeyboardSettings.applyTheme(getApplicationContext(), tempPosition);
						} else if (!KeyboardSettings.isLandscapePhotoSet) {
							KeyboardSettings.isLandscapePhotoSet = false;
                            KeyboardSettings.applyLandscapeTheme(getApplicationContext(), tempPosition);
						} else {
                            KeyboardSettings.applyPortraitTheme(getApplicationContext(), tempPosition);
						}
						Toast.makeText(getApplicationContext(), "Successfully Applied This Theme.", Toast.LENGTH_LONG).show();

						// The static path ends with the same ad attempt as the other branches.
						if (adManager.Randomnumber(2,getApplicationContext()) == 0) {
							try {

								if(adsController.Is_GG_Loaded()){

									adsController.Greedy_Show();

								}
								else{

									if(Ads_Controller.ADX_Interstitial != null) {
										if (adsController.Is_ADX_Loaded()) {


											if (adManager.Show_AD(getApplicationContext())){

												Ads_Controller.ADX_Interstitial.show(AnimeApplySingleThemeActivity.this);

												Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
													@Override
													public void onAdDismissedFullScreenContent()
													{
														super.onAdDismissedFullScreenContent();
														adsController.Is_ADX_Open();
														adsController.Reload(AnimeApplySingleThemeActivity.this);
													}

													@Override
													public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
													{
														super.onAdFailedToShowFullScreenContent(adError);
														adsController.Is_ADX_Open();
													}

													@Override
													public void onAdShowedFullScreenContent()
													{
														if(LogException.isIsAdm()) {
															adManager.CAP_LIMIT_UPDATE(getApplicationContext());

														}

														super.onAdShowedFullScreenContent();
													}

												});

											}

											else {
												adsController.Reload(AnimeApplySingleThemeActivity.this);
											}

										} else {

											adsController.Reload(AnimeApplySingleThemeActivity.this);
										}

									}

									else{

										adsController.Reload(AnimeApplySingleThemeActivity.this);
									}
								}

							}

							catch (Exception e){

								adsController.Reload(AnimeApplySingleThemeActivity.this);
							}

						}

			}
		}

			// This runs after every branch and before any dialog answer. tmpPos, selectedPosition
			// and all puts made so far are saved even while the dialog is still open, and the
			// dialog buttons save their own puts later.
			mEditShare.putInt("tmpPos", tempPosition);
			KeyboardSettings.selectedPosition = themePosition;

			 if (KeyboardSettings.isHoneycombOrLater) {
                    mEditShare.apply();
                } else {
                    mEditShare.commit();
                }

	}

	/**
	 * Sets up prefs, ads and views, then loads the theme named by the Intent; the Intent must
	 * carry a folderName extra, since that extra is read and trimmed directly.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_apply_single_theme_green);
		// Preferences come from AnimeListThemeActivity.instance, so that activity must already
		// exist; the editor made here is the one onClick and the dialog use.
		mShare = AnimeListThemeActivity.instance.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
		mEditShare = mShare.edit();
		FirebaseAnalytics.getInstance(this);
		adManager = new AdManager();
		adsController = new Ads_Controller(AnimeApplySingleThemeActivity.this, AnimeApplySingleThemeActivity.this);
		// An entry ad is tried only when IS_CREATE allows it, in the same greedy-then-ADX order
		// with the same Reload fallbacks as in onClick.
		if (adManager.IS_CREATE(AnimeApplySingleThemeActivity.this)){
			try {
				
				if(adsController.Is_GG_Loaded()){
					
					adsController.Greedy_Show();
					
				}
				else{
					
					if(Ads_Controller.ADX_Interstitial != null) {
                        if (adsController.Is_ADX_Loaded()) {


                            if (adManager.Show_AD(getApplicationContext())){

                            	Ads_Controller.ADX_Interstitial.show(AnimeApplySingleThemeActivity.this);

                            	Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback(){
                            		@Override
							       public void onAdDismissedFullScreenContent()
                            		{
										super.onAdDismissedFullScreenContent();
										adsController.Is_ADX_Open();
                            			adsController.Reload(AnimeApplySingleThemeActivity.this);
                            		}

							@Override
							public void onAdFailedToShowFullScreenContent(@NonNull AdError adError)
                            		{
										super.onAdFailedToShowFullScreenContent(adError);
							       adsController.Is_ADX_Open();
                            		}

							@Override
							public void onAdShowedFullScreenContent()
                            		{
							       if(LogException.isIsAdm()) {
								       adManager.CAP_LIMIT_UPDATE(getApplicationContext());

							       }

										super.onAdShowedFullScreenContent();
							}

                            });

                            }

                            else {
                                adsController.Reload(AnimeApplySingleThemeActivity.this);
                            }

                        } else {

                            adsController.Reload(AnimeApplySingleThemeActivity.this);
                        }

                    }

					else{

                        adsController.Reload(AnimeApplySingleThemeActivity.this);
					}

					

				}
				
			}
			
			catch (Exception e){
				
				adsController.Reload(AnimeApplySingleThemeActivity.this);
			}
		}



		currentActivity = AnimeApplySingleThemeActivity.this;
		// The back button goes through onBackPressed, which defers to the default back handling.
		findViewById(R.id.BackButton).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						AnimeApplySingleThemeActivity.this.onBackPressed();
					}
				});

		// The settings button opens the popup menu anchored below itself.
		final ImageButton settings = (ImageButton) findViewById(R.id.btnkeyboardSetting);
		settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openPopupMenu(getApplicationContext(), settings);
			}
		});


		// isAllThemes survives only when the stored folderName, 0kitty1 by default, equals this
		// theme's folder.
		isAllThemes = mShare.getBoolean("isSelectedAll", false);
		String folderName = mShare.getString("folderName", "0kitty1");

		// A .png suffix is removed from the extra, so 0kitty1.png names the asset folder 0kitty1.
		mThemeFolderName = getIntent().getStringExtra("folderName").replace(".png", "");
		isStaticTheme = getIntent().getBooleanExtra("staticTheme", false);
		
		if (isAllThemes && !mThemeFolderName.equals(folderName)) {
			isAllThemes = false;
		}

		themePosition = getIntent().getIntExtra("folderPosition", 0);

		try {
			// themeFileNames receives the file names inside that asset folder.
			themeFileNames = listAssets(mThemeFolderName);

			listAssets("background");
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The custom photo is looked up as keyboard_image.png directly under the KeyboardSettings
		// storage directory.
		File customPhoto = new File(KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png");

		for (int i = 0; i < themeFileNames.length; i++) {
			LabelHolder item = new LabelHolder();
			item.label = "file:///android_asset/" + mThemeFolderName + "/" + themeFileNames[i];
			themeItems.add(item);
		}


		// When nothing has been saved yet, the stored selection defaults to 0kitty1/kitty1 1.png,
		// so that theme's page opens as already applied.
		String selectedTheme = "file:///android_asset/" + mShare.getString("selectedTheme", "0kitty1/kitty1 1.png");
		
		if (customPhoto.exists()) {
			keyboardImagePath = KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png";
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Config.ARGB_8888;
			BitmapFactory.decodeFile(keyboardImagePath, options);
		}
		
		mImageView = (ImageView)findViewById(R.id.ivTheme);
		mApplyThemeButton = (ImageButton) findViewById(R.id.ApplyTheme);
		mApplyThemeButton.setOnClickListener(this);
		
		// When the stored selection equals this folder's first file, the button starts disabled
		// and drawn as applied; otherwise it shows the apply drawable and stays enabled.
		if (selectedTheme.equals(themeItems.get(0).label))	{
			mApplyThemeButton.setBackgroundResource(R.drawable.applied);
			mApplyThemeButton.setEnabled(false);
			mApplyThemeButton.setClickable(false);
		} else {
			mApplyThemeButton.setBackgroundResource(R.drawable.applythisthemexml);
		}
		// Picasso loads the first file's asset URL into the preview image.
		Picasso.with(currentActivity).load(themeItems.get(0).label)
				.into(mImageView);
	}

	/**
	 * Builds a new popup from pop_window on every call; each row starts its action and then
	 * dismisses the popup.
	 */
	@SuppressLint("NewApi")
	public void openPopupMenu(Context context, ImageButton anchor) {
		popupWindow = new PopupWindow(AnimeApplySingleThemeActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		View layout = getLayoutInflater().inflate(R.layout.pop_window, null);

		popupWindow.setContentView(layout);
		LinearLayout llSetting = (LinearLayout) layout.findViewById(R.id.llSetting);

		LinearLayout llRate = (LinearLayout) layout.findViewById(R.id.llRate);
		LinearLayout llMore = (LinearLayout) layout.findViewById(R.id.llMore);

		LinearLayout llPrivacy = (LinearLayout) layout.findViewById(R.id.llprivacy);
		llPrivacy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The privacy row opens AnimeKittyPrivacyPolicyActivity.
				startActivity(new Intent(getApplicationContext(),
						AnimeKittyPrivacyPolicyActivity.class));
				popupWindow.dismiss();
			}
		});

		llSetting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The llSetting row shares plain text made of the share_message string followed by
				// the package name, through a chooser titled share via.
				Intent share = new Intent(android.content.Intent.ACTION_SEND);
				share.setType("text/plain");
				share.putExtra(android.content.Intent.EXTRA_TEXT, getResources()
						.getString(R.string.share_message)
						+ getPackageName());
				startActivity(Intent.createChooser(share, "share via"));
				popupWindow.dismiss();
			}
		});

		llRate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rate and more rows hand off to AppLinks with the application context.
				AppLinks.rateApp(getApplicationContext());
				popupWindow.dismiss();
			}
		});

		llMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppLinks.moreApps(getApplicationContext());
				popupWindow.dismiss();
			}
		});

		// The popup is focusable and accepts outside touches, sizes to its content and appears 20
		// pixels below the settings button.
		popupWindow.setFocusable(true);
		popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(anchor, 0, 20);
	}

}
