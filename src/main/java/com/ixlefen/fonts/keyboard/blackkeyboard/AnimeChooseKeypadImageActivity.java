/*
 * Lets the user restyle a live preview of a keyboard: a background photo or solid color, the key
 * font, the key text color and the key transparency, kept apart for portrait and landscape. Each
 * choice is saved through one shared preferences editor and mirrored in static fields of
 * KeyboardSettings. The preview is then rebuilt by applyTheme, clearKeyBackgrounds and
 * applyKeyBackgrounds, usually 2 seconds later behind a progress dialog that showInterstitialAd
 * closes a second after that. Photos come from the camera or the gallery, are downscaled and
 * EXIF-rotated into tempPhotoFile, then go to AnimeImageCropActivity, whose OK result reloads the
 * saved image. When the screen was opened from a notification, leaving it re-arms a daily
 * notification alarm.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.gc.materialdesign.views.ListDialog;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.manager.AnimeStartHomeActivity;
import com.manager.LogException;
import com.manager.ad_class.AdManager;
import com.manager.ad_class.Ads_Controller;
import com.manager.ad_preferences.AllPreferenceKeys;

import app.suggest.ColorPaletteAdapter;
import app.suggest.FontListAdapter;
import colorbuilder.ColorConfirmListener;
import colorbuilder.ColorDialogBuilder;
import colorwheel.ColorSelectionListener;
import colorwheel.ColorWheelView;
import listdialog.OnDialogItemClickListener;
import ninepatch.NinePatchHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The listeners, delayed Handler runnables and AsyncTask callbacks all share the instance fields
 * below. All of them run on the main thread except the two doInBackground bodies and
 * ThemeBackgroundTask.doInBackground, which read isLandscape and write through prefsEditor.
 * onCreate must bind the views, create prefsEditor and load keyBackground and topBgDrawable before
 * any theming method runs.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AnimeChooseKeypadImageActivity extends Activity {
    /**
     * Filled once by populateFontNames from setupFontViews. A list position is the font style id:
     * it is saved as CurrFontStyle and indexes KeyboardSettings.fontAssetPaths in applyTheme.
     * Calling populateFontNames again would append a second copy of every name and shift nothing,
     * so the ids would still line up only for the first copy.
     */
    ArrayList<String> fontNames = new ArrayList<>();
    /**
     * Chooses which orientation every handler reads and writes: the "Land" preference keys, the
     * landscape photo flag and keyboard_image_land.png when true, and the portrait ones when
     * false. The orientation buttons and setOrientationLayout set it.
     */
    boolean isLandscape = false;
    HorizontalListView bgColorList;
    HorizontalListView fontColorList;
    HorizontalListView fontList;
    /**
     * Rebuilt by every applyTheme call from KeyboardSettings.currentFontStyle, then set on all the
     * key labels.
     */
    Typeface keyTypeface;
    /**
     * Read from the NotificationFlg extra in onCreate. When true, onBackPressed and onDestroy
     * cancel and re-arm the daily notification alarm, and onBackPressed also opens
     * AnimeStartHomeActivity.
     */
    boolean fromNotification;
    /**
     * Only read here, as the starting color passed to both color-picker dialogs.
     */
    private int pickerColor = Color.WHITE;
    /**
     * cameraRequestCode tags only the CAMERA request. hasPhotoPermissions uses 20022, and
     * onRequestPermissionsResult tells the two apart by these numbers. savedPosition holds tmpPos
     * and is passed to the background reset in ThemeBackgroundTask.
     */
    int savedPosition = 0, cameraRequestCode = 2122;
    /**
     * Shared palette for the background list and the font color list, both through
     * ColorPaletteAdapter. Position 0 is never applied as a color: a tap there opens the custom
     * picker instead. For backgrounds the tapped position is saved as backgroundColorsetid or
     * backgroundColorsetidLand, so reordering entries changes what earlier saved ids refer to.
     */
    final int[] colorPalette = new int[]{0, -14521120, -1092784, -1294214, -5552196, -12627531, -14575885, -10011977,
            -14273992, -8825528, -16611119, -16742021, -16757440, -13154481, -10453621, -16728876, -12434878,
            -10354454, -11922292, -6381922, -8825528, -2937041, -12756226, -12232092, -14983648, -37120, -10011977,
            -8708190, -16725933, -16540699, -720809, -769226, -16742021, -2818048, -16752540, -14606047,
            -16728155};
    /**
     * Last color picked in any palette or dialog. bindKeyViews resets it to R.color.top_bg, and
     * applyTextColor copies it into KeyboardSettings.textColorCode. Background taps write it too,
     * so a later text-color apply without a new pick would reuse that value.
     */
    int selectedColor = Color.YELLOW;
    /**
     * The three option panels. Each tab button shows one of them and hides the other two.
     */
    RelativeLayout imageLayout, fontColorLayout, fontSelectLayout;
    /**
     * Progress is treated as an alpha from 0 to 255; percentageText shows it scaled to 0–100.
     */
    SeekBar transparencySeekBar;
    TextView percentageText;
    /**
     * The order matters: showSettingsPopup switches on the tapped position, with 0 for sharing and
     * 1 for rating.
     */
    String[] popupItems = new String[]{"Tell Your Friend", "Rate Us"};
    /**
     * Holds the dialog most recently created by showProgress. showInterstitialAd dismisses it and
     * turns the buttons back on.
     */
    ProgressDialog progressDialog;
    /**
     * Ten bundled key backgrounds, picked in onCreate by the saved tmpPos preference. The stored
     * index must stay within 0..9; any other value throws ArrayIndexOutOfBoundsException while
     * onCreate runs.
     */
    int[] keyBgResIds = new int[]{R.drawable.key_unpresed10,
            R.drawable.key_unpresed20, R.drawable.key_unpresed30,
            R.drawable.key_unpresed40, R.drawable.key_unpresed50,
            R.drawable.key_unpresed60, R.drawable.key_unpresed70,
            R.drawable.key_unpresed80, R.drawable.key_unpresed90,
            R.drawable.key_unpresed100};
    /**
     * Parallel to keyBgResIds: the same tmpPos index picks the top-bar drawable that goes with
     * that key style.
     */
    int[] topBgResIds = new int[]{R.drawable.top_bg10,
            R.drawable.top_bg20, R.drawable.top_bg30,
            R.drawable.top_bg40, R.drawable.top_bg50,
            R.drawable.top_bg60, R.drawable.top_bg70,
            R.drawable.top_bg80, R.drawable.top_bg90,
            R.drawable.top_bg100};
    /**
     * Special keys and top-bar icons of the preview. applyKeyBackgrounds gives the special keys
     * the key background, and applyTheme gives the icon buttons tinted drawables.
     */
    ImageButton menuButton, closeButton, emojiButton, searchButton, spaceButton, settingsButton, shiftButton, deleteButton, enterButton, numButton;
    /**
     * Letter and symbol labels drawn over the key buttons. applyTheme sets their typeface and text
     * color.
     */
    TextView keyLabelQ, keyLabelW, keyLabelE, keyLabelR, keyLabelT, keyLabelY, keyLabelU, keyLabelI, keyLabelO, keyLabelP, keyLabelA, keyLabelS, keyLabelD, keyLabelF, keyLabelG, keyLabelH, keyLabelJ, keyLabelK, keyLabelL, keyLabelZ, keyLabelX, keyLabelC, keyLabelV, keyLabelB, keyLabelN, keyLabelM, keyLabelDot, keyLabelComma, keyLabelNum;
    /**
     * Attached to chooseBgButton in onCreate. It opens the camera-or-gallery dialog.
     */
    OnClickListener photoPickListener = new OnClickListener() {
        public void onClick(View v) {
            showImageSourceDialog();
        }
    };
    /**
     * applyTheme reloads these from resources on each call before tinting them with the text
     * color.
     */
    Drawable closeDrawable, menuDrawable, emojiDrawable, searchDrawable;
    Drawable shiftDrawable, backDrawable, enterDrawable, spaceDrawable;
    /**
     * Every one of these receives the same keyBackground instance, so one alpha change on it shows
     * on all keys at once.
     */
    ImageButton keyButtonQ, keyButtonW, keyButtonE, keyButtonR, keyButtonT, keyButtonY, keyButtonU, keyButtonI, keyButtonO, keyButtonP, keyButtonA, keyButtonS, keyButtonD, keyButtonF, keyButtonG, keyButtonH, keyButtonJ, keyButtonK, keyButtonL, keyButtonZ, keyButtonX, keyButtonC, keyButtonV, keyButtonB, keyButtonN, keyButtonM, keyButtonDot, keyButtonComma;
    public AdManager adManager;
    Ads_Controller adsController;
    ImageView shiftIcon, deleteIcon, spaceIcon, enterIcon;
    /**
     * Set only on the online-theme path in onCreate, where it is the same object as keyBackground.
     */
    NinePatchDrawable keyNinePatchPatch;
    /**
     * Their weights are set by setOrientationLayout to change how much height the preview takes.
     */
    RelativeLayout previewLayout, buttonLayout;
    /**
     * Reused as a holder: setOrientationLayout replaces it with a fresh object for each view it
     * lays out.
     */
    LayoutParams layoutParams;
    /**
     * Top-bar container. Its background is topBgDrawable, set both by applyTheme and by
     * applyKeyBackgrounds.
     */
    LinearLayout weightLayout;
    /**
     * The button for the current orientation is made unclickable by its own handler, so a second
     * tap cannot restart the same refresh.
     */
    ImageButton landscapeButton, portraitButton;
    SharedPreferences preferences;
    /**
     * One editor shared by every handler, including ThemeBackgroundTask's background thread. The
     * 20022 branch of onRequestPermissionsResult replaces it with a new editor.
     */
    Editor prefsEditor;
    /**
     * Opens the image source dialog. disableButtons and enableButtons toggle it with the other
     * controls.
     */
    ImageView chooseBgButton;
    ImageView bgColorButton, fontButton, colorButton;
    /**
     * Shows either the saved background image for the current orientation or a solid background
     * color; see updateKeyboardPreview.
     */
    ImageView keyboardImageView;
    /**
     * Drops the solid-color background for the current orientation only: its changed flag goes
     * false and its palette id goes to 0. It saves these, then runs ThemeBackgroundTask to restore
     * the theme background for that orientation.
     */
    private OnClickListener bgTypeButtonClick = new OnClickListener() {
        public void onClick(View v) {
            if (!isLandscape) {
                KeyboardSettings.isPortraitBgColorChanged = false;
                prefsEditor.putBoolean("ispotraitbgcolorchange", false);
            } else {
                KeyboardSettings.isLandscapeBgColorChanged = false;
                prefsEditor.putBoolean("islandscapebgcolorchange", false);
            }
            if (!isLandscape) {
                KeyboardSettings.portraitBgColorId = 0;
                prefsEditor.putInt("backgroundColorsetid", 0);
            } else {
                KeyboardSettings.landscapeBgColorId = 0;
                prefsEditor.putInt("backgroundColorsetidLand", 0);
            }
            // isHoneycombOrLater chooses apply, which writes in the background, and otherwise
            // commit, which blocks. The same switch is repeated wherever prefs are saved.
            if (KeyboardSettings.isHoneycombOrLater)
                prefsEditor.apply();
            else
                prefsEditor.commit();
            // On newer releases the task is put on the thread pool so it does not wait behind
            // other AsyncTasks on the default serial executor.
            if (KeyboardSettings.isHoneycombOrLater)
                new ThemeBackgroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            else
                new ThemeBackgroundTask().execute();
            // The condition holds when at least one orientation has no photo set. In that case the
            // pending photo-notification alarm is cancelled.
            if (!KeyboardSettings.portraitPhotoSet || !KeyboardSettings.isLandscapePhotoSet) {
                cancelNotification();
            }
        }
    };
    /**
     * Nine-patch drawn behind every key. applyTheme sets its alpha from keyTransparency. It comes
     * from keyBgResIds for a bundled theme, or from a theme file through NinePatchHelper for an
     * online theme.
     */
    NinePatchDrawable keyBackground;
    /**
     * Top-bar background. applyTheme sets its alpha from topBgTransparency.
     */
    Drawable topBgDrawable;
    /**
     * Static scratch file set to temp_photo.jpeg in onCreate. The camera writes into it through
     * EXTRA_OUTPUT, and both photo tasks overwrite it with the downscaled, rotated JPEG before the
     * crop screen starts.
     */
    public static File tempPhotoFile;

    /**
     * Wires the background palette. A tap on position 0 opens showBgColorPicker. Any other tap
     * makes that palette color the solid background. Its position is saved under the current
     * orientation's id key, but the changed flags are set for both orientations.
     */
    private void setupBgColorList() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "heavy.otf");
        final RelativeLayout backgroundRelative = (RelativeLayout) this.findViewById(R.id.ImageBgLayout);
        final RelativeLayout alphaRelative = (RelativeLayout) this.findViewById(R.id.OpacityLayout);
        bgColorList = (HorizontalListView) findViewById(R.id.BgColorList);
        ColorPaletteAdapter adapter = new ColorPaletteAdapter(getApplicationContext(), colorPalette);
        bgColorList.setAdapter(adapter);
        bgColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showBgColorPicker();
                } else {
                    // The chained assignment sets both the shared background color and
                    // selectedColor to the same palette value.
                    selectedColor = KeyboardSettings.defaultBgColor = colorPalette[position];
                    if (!isLandscape) {
                        KeyboardSettings.portraitBgColorId = position;
                        prefsEditor.putInt("backgroundColorsetid", position);
                    } else {
                        KeyboardSettings.landscapeBgColorId = position;
                        prefsEditor.putInt("backgroundColorsetidLand", position);
                    }
                    // Both flags are set whatever the orientation. With both true,
                    // updateBackgroundVisibility takes its first branch, and updateKeyboardPreview
                    // paints the color in either orientation.
                    KeyboardSettings.isPortraitBgColorChanged = true;
                    prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                    KeyboardSettings.isLandscapeBgColorChanged = true;
                    prefsEditor.putBoolean("islandscapebgcolorchange", true);
                    prefsEditor.putInt("defaultBgColor", KeyboardSettings.defaultBgColor);
                    if (KeyboardSettings.isHoneycombOrLater)
                        prefsEditor.apply();
                    else
                        prefsEditor.commit();
                    // Step order: make the photo button visible, show a blocking progress dialog
                    // (which also disables buttons), rebuild the preview at 2000 ms, then close
                    // the dialog, maybe show an ad and toast at 3000 ms.
                    updateBackgroundVisibility();
                    showProgress();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            // setOrientationLayout ends in updateKeyboardPreview, which now paints
                            // defaultBgColor because the changed flag was just set.
                            setOrientationLayout(isLandscape);
                            applyTheme();
                            clearKeyBackgrounds();
                            applyKeyBackgrounds();
                        }
                    }, 2000);
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            showInterstitialAd();
                            Toast.makeText(getApplicationContext(), "Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                        }
                    }, 3000);

                }
            }
        });

    }

    /**
     * Opens the flower-wheel color dialog for key text. Only the OK button acts: the confirmed
     * color becomes selectedColor, and applyTextColor saves it and schedules the repaint. The
     * live-selection callback and the cancel button do nothing.
     */
    private void showFontColorPicker( 
  final boolean isBgSelected  , 
  final boolean isRemeberColor) {
        ColorDialogBuilder.with(AnimeChooseKeypadImageActivity.this).setTitle("Choose color").initialColor(pickerColor).wheelType(ColorWheelView.WheelStyle.FLOWER)
                .density(12).setOnColorSelectedListener(new ColorSelectionListener() {
            @Override
            public void onColorSelected(
    int color) {
            }
        }).setPositiveButton("ok", new ColorConfirmListener() {
            @Override
            public void onColorConfirmed(
    DialogInterface dialog, 
    int selectedColor, 
    Integer[] allColors) {
                // Written with the outer class name because the parameter of the same name hides
                // the field.
                AnimeChooseKeypadImageActivity.this.selectedColor = selectedColor;
                applyTextColor(true);
                if (allColors != null) {
                    StringBuilder sb = null;
                    for (Integer color : allColors) {
                        if (color == null)
                            continue;
                        if (sb == null)
                            sb = new StringBuilder("Color List:");
                        sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                    }
                }
            }
        }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
    DialogInterface dialog, 
    int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();
    }

    /**
     * Binds the three option panels and wires two lists. The font color palette either opens the
     * custom picker (position 0) or applies the palette color at once. The font list switches the
     * key font. It needs prefsEditor, which onCreate creates before calling this.
     */
    private void setupFontViews() {
        imageLayout = (RelativeLayout) findViewById(R.id.ImageLayout);
        fontColorLayout = (RelativeLayout) findViewById(R.id.FontColorLayout);
        fontSelectLayout = (RelativeLayout) findViewById(R.id.FontSelectLayout);
        fontColorList = (HorizontalListView) findViewById(R.id.FontColorList);
        fontList = (HorizontalListView) findViewById(R.id.FontList);
        ColorPaletteAdapter adapter = new ColorPaletteAdapter(getApplicationContext(), colorPalette);
        fontColorList.setAdapter(adapter);
        fontColorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    showFontColorPicker(false, true);
                } else {
                    selectedColor = colorPalette[position];
                    applyTextColor(true);
                }
            }
        });
        // The names must be in place before the adapter is built from the same list.
        populateFontNames();
        final FontListAdapter fontListAdapter = new FontListAdapter(getApplicationContext(), fontNames);
        fontList.setAdapter(fontListAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the font already in use is ignored: nothing is saved, no refresh runs
                // and no ad is shown.
                if (position != KeyboardSettings.currentFontStyle) {
                    // The lang-change flag is reset to 0 in both the static field and the
                    // preferences each time the font changes.
                    KeyboardSettings.langChangeFlag = 0;
                    prefsEditor.putInt("flg_lang_change", 0);
                    prefsEditor.putInt("CurrFontStyle", position);
                    if (KeyboardSettings.isHoneycombOrLater)
                        prefsEditor.apply();
                    else
                        prefsEditor.commit();
                    // The static is updated after saving so refreshPreview's delayed applyTheme
                    // loads the newly chosen font. notifyDataSetChanged redraws the list rows.
                    KeyboardSettings.currentFontStyle = position;
                    fontListAdapter.notifyDataSetChanged();
                    refreshPreview();
                }
            }
        });

    }

    /**
     * Holds 33 names. The order must match KeyboardSettings.fontAssetPaths, because applyTheme
     * loads fontAssetPaths[position] for every position above 0. Position 0, "Default", is handled
     * separately with style1.ttf.
     */
    private void populateFontNames() {

        fontNames.add("Default");
        fontNames.add("Serif-Regular");
        fontNames.add("Serif-Bold");
        fontNames.add("Serif-Italic");
        fontNames.add("Serif-Bolditalic");
        fontNames.add("Closeup Font");
        fontNames.add("Panefresco Font");
        fontNames.add("Aardvark Cafe Font");
        fontNames.add("Ultra Font");
        fontNames.add("Typewritter Font");
        fontNames.add("AYearWithoutRain Font");
        fontNames.add("AA TypeWritter Font");
        fontNames.add("Abricos Font");
        fontNames.add("Texgy Recursor Font");
        fontNames.add("King Richard Font");
        fontNames.add("Alienoid Flux Font");
        fontNames.add("Leander Font");
        fontNames.add("Maiden Orange Font");
        fontNames.add("Marketing Script Font");
        fontNames.add("Becker Font");
        fontNames.add("Podkova Font");
        fontNames.add("Renault Font");
        fontNames.add("X-Files Font");
        fontNames.add("Monitorica-Rg Font");
        fontNames.add("Johanna Italic Font");
        fontNames.add("London Font");
        fontNames.add("Sofia Font");
        fontNames.add("Slot Font");
        fontNames.add("ShortStack Font");
        fontNames.add("Rousseau Font");
        fontNames.add("Twilight Font");
        fontNames.add("Kenny Font");
        fontNames.add("Redressed Font");

    }

    /**
     * Reads the EXIF orientation tag of imgFile and turns myBitmap by 90, 180 or 270 degrees to
     * match. Any other tag, including normal or mirrored values, leaves the pixels as they are. It
     * returns a mutable ARGB_8888 copy, or null when the EXIF data cannot be read.
     */
    public static Bitmap correctOrientation(File imgFile, Bitmap myBitmap) {
        try {
            ExifInterface exif = new ExifInterface(
                    imgFile.getAbsolutePath());
            int orientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // For example ORIENTATION_ROTATE_90 gives rotate = 90, and a 4000x3000 bitmap comes
            // back as 3000x4000.
            int rotate = 0;
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
            }

            if (rotate != 0) {
                int w = myBitmap.getWidth();
                int h = myBitmap.getHeight();

                // Setting pre rotate
                Matrix mtx = new Matrix();
                // createBitmap with this matrix sizes the result to the rotated bounds, so width
                // and height swap for 90 and 270.
                mtx.preRotate(rotate);

                // Rotating Bitmap
                myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, w, h, mtx,
                        false);

            }
        } catch (IOException e) {
            return null;
        }
        // The copy is made even when no rotation happened, so callers always get a mutable
        // ARGB_8888 bitmap that is separate from the one they passed in.
        return myBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Custom background color dialog. On OK the color becomes defaultBgColor, both orientation
     * flags are set, and both palette ids are set to 0. The same delayed refresh and toast run as
     * for a palette tap.
     */
    private void showBgColorPicker() {
        ColorDialogBuilder.with(AnimeChooseKeypadImageActivity.this).setTitle("Choose color")
                .initialColor(pickerColor).wheelType(ColorWheelView.WheelStyle.FLOWER).density(12)
                .setOnColorSelectedListener(new ColorSelectionListener() {
                    @Override
                    public void onColorSelected(int color) {
                    }
                })
                .setPositiveButton("ok", new ColorConfirmListener() {
                    @Override
                    public void onColorConfirmed(
                            DialogInterface dialog,
                            int selectedColor,
                            Integer[] allColors) {
                        KeyboardSettings.defaultBgColor = selectedColor;
                        KeyboardSettings.isPortraitBgColorChanged = true;
                        prefsEditor.putBoolean("ispotraitbgcolorchange", true);
                        KeyboardSettings.isLandscapeBgColorChanged = true;
                        prefsEditor.putBoolean("islandscapebgcolorchange", true);
                        prefsEditor.putInt("defaultBgColor", KeyboardSettings.defaultBgColor);
                        // Id 0 is the picker entry in the palette, so both ids saying 0 while the
                        // changed flags are true marks a custom color rather than a palette slot.
                        KeyboardSettings.portraitBgColorId = 0;
                        prefsEditor.putInt("backgroundColorsetid", 0);
                        KeyboardSettings.landscapeBgColorId = 0;
                        prefsEditor.putInt("backgroundColorsetidLand", 0);
                        if (KeyboardSettings.isHoneycombOrLater)
                            prefsEditor.apply();
                        else
                            prefsEditor.commit();
                        updateBackgroundVisibility();
                        showProgress();
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                setOrientationLayout(isLandscape);
                                applyTheme();
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                            }
                        }, 2000);
                        handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                showInterstitialAd();
                                Toast.makeText(getApplicationContext(), "Keyboard Background Color Successfully Set", Toast.LENGTH_SHORT).show();
                            }
                        }, 3000);
                        if (allColors != null) {
                            StringBuilder sb = null;
                            for (Integer color : allColors) {
                                if (color == null)
                                    continue;
                                if (sb == null)
                                    sb = new StringBuilder("Color List:");
                                sb.append("\r\n#" + Integer.toHexString(color).toUpperCase());
                            }
                        }
                    }
                }).setNegativeButton("cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
    DialogInterface dialog, 
    int which) {
            }
        }).showColorEdit(true).setColorEditTextColor(getResources().getColor(android.R.color.holo_blue_bright))
                .build().show();

    }

    /**
     * Asks where the background photo should come from. Take Photo checks permissions, then starts
     * the camera with EXTRA_OUTPUT set to tempPhotoFile under request code 99. Choose from Library
     * starts ACTION_PICK under code 98. onActivityResult continues both paths.
     */
    private void showImageSourceDialog() {
        // The click handler compares these exact strings, so renaming an item needs the matching
        // equals in the handler changed too.
        final String items[] = {"Take Photo", "Choose from Library", "Cancel"};

        // The buttons stay off while the dialog is up; both the dismiss listener and the end of
        // the click handler turn them back on.
        disableButtons();
        final ListDialog dialog = new ListDialog(AnimeChooseKeypadImageActivity.this, items);
        dialog.title("Select Photo!").titleBgColor(getResources().getColor(R.color.top_bg)).showAnim("a").dismissAnim("b").show();
        // Runs on any dismissal, including the back key or a tap outside, so the buttons never
        // stay disabled after the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(
    DialogInterface dialog) {
                enableButtons();
            }
        });
        dialog.setOnItemClickListener(new OnDialogItemClickListener() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onItemClick(
    AdapterView<?> parent, 
    View view, 
            int position, long id) {
                // hasPhotoPermissions returns false right after it asks for permissions. The tap
                // then only shows the toast, and the user has to pick the item again after
                // granting.
                try {
                    if (items[position].equals("Take Photo")) {
                        if (hasPhotoPermissions()) {
                            // hasPhotoPermissions already covers CAMERA, but this re-check still
                            // runs. If CAMERA is missing, requestCameraPermission asks for it, and
                            // onRequestPermissionsResult starts the capture once it is granted.
                            int permissionResult = AnimeChooseKeypadImageActivity.this.checkCallingOrSelfPermission(Manifest.permission.CAMERA);
                            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                                requestCameraPermission();
                            } else {
                                Intent takePictureIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri photoUri = null;
                                try {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        photoUri = FileProvider.getUriForFile(AnimeChooseKeypadImageActivity.this, AnimeChooseKeypadImageActivity.this.getPackageName() + ".provider", tempPhotoFile);
                                    } else {
                                        photoUri = Uri.fromFile(tempPhotoFile);
                                    }
                                } catch (NullPointerException e) {
                                }
                                // EXTRA_OUTPUT makes the camera app write the full-size image to
                                // tempPhotoFile. Request code 99 then reads that same file back.
                                takePictureIntent.putExtra(
                                        MediaStore.EXTRA_OUTPUT, photoUri);
                                AnimeChooseKeypadImageActivity.this
                                        .startActivityForResult(
                                                takePictureIntent, 99);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();
                        }
                        // The dialog closes whether or not the camera was started.
                        dialog.dismiss();
                    } else if (items[position]
                            .equals("Choose from Library")) {
                        if (hasPhotoPermissions()) {
                            // ACTION_PICK over the external images collection returns the chosen
                            // image's content URI in getData, handled under request code 98.
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            AnimeChooseKeypadImageActivity.this.startActivityForResult(
                                    intent, 98);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please allow to read storage!", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    } else if (items[position].equals("Cancel")) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Not Supported Device", Toast.LENGTH_LONG).show();
                }
                enableButtons();
            }
        });
    }

    /**
     * Only ever makes chooseBgButton visible and never hides it. It is shown when both color flags
     * are set, or when the flag for the current orientation is set; with no match its visibility
     * stays as it was.
     */
    private void updateBackgroundVisibility() {
        if (KeyboardSettings.isPortraitBgColorChanged && KeyboardSettings.isLandscapeBgColorChanged) {
            chooseBgButton.setVisibility(View.VISIBLE);
        } else if (KeyboardSettings.isPortraitBgColorChanged && !isLandscape) {
            chooseBgButton.setVisibility(View.VISIBLE);
        } else if (KeyboardSettings.isLandscapeBgColorChanged && isLandscape) {
            chooseBgButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the shared keyBackground on all 33 keys (26 letters, dot, comma, shift, delete, space,
     * enter, num) and topBgDrawable on the top bar. The version split is there because
     * setBackground exists only from API 16, and older releases need setBackgroundDrawable. Every
     * refresh calls this right after clearKeyBackgrounds, so the pair detaches and reattaches the
     * drawable after applyTheme has changed its alpha.
     */
    private void applyKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.keyButtonQ.setBackground(this.keyBackground);
            this.keyButtonW.setBackground(this.keyBackground);
            this.keyButtonE.setBackground(this.keyBackground);
            this.keyButtonR.setBackground(this.keyBackground);
            this.keyButtonT.setBackground(this.keyBackground);
            this.keyButtonY.setBackground(this.keyBackground);
            this.keyButtonU.setBackground(this.keyBackground);
            this.keyButtonI.setBackground(this.keyBackground);
            this.keyButtonO.setBackground(this.keyBackground);
            this.keyButtonP.setBackground(this.keyBackground);

            this.keyButtonA.setBackground(this.keyBackground);
            this.keyButtonS.setBackground(this.keyBackground);
            this.keyButtonD.setBackground(this.keyBackground);
            this.keyButtonF.setBackground(this.keyBackground);
            this.keyButtonG.setBackground(this.keyBackground);
            this.keyButtonH.setBackground(this.keyBackground);
            this.keyButtonJ.setBackground(this.keyBackground);
            this.keyButtonK.setBackground(this.keyBackground);
            this.keyButtonL.setBackground(this.keyBackground);

            this.keyButtonZ.setBackground(this.keyBackground);
            this.keyButtonX.setBackground(this.keyBackground);
            this.keyButtonC.setBackground(this.keyBackground);
            this.keyButtonV.setBackground(this.keyBackground);
            this.keyButtonB.setBackground(this.keyBackground);
            this.keyButtonN.setBackground(this.keyBackground);
            this.keyButtonM.setBackground(this.keyBackground);

            this.keyButtonDot.setBackground(this.keyBackground);
            this.keyButtonComma.setBackground(this.keyBackground);
            this.shiftButton.setBackground(this.keyBackground);
            this.deleteButton.setBackground(this.keyBackground);
            this.spaceButton.setBackground(this.keyBackground);
            this.enterButton.setBackground(this.keyBackground);
            this.numButton.setBackground(this.keyBackground);
            this.weightLayout.setBackground(topBgDrawable);

        } else {
            this.keyButtonQ.setBackgroundDrawable(this.keyBackground);
            this.keyButtonW.setBackgroundDrawable(this.keyBackground);
            this.keyButtonE.setBackgroundDrawable(this.keyBackground);
            this.keyButtonR.setBackgroundDrawable(this.keyBackground);
            this.keyButtonT.setBackgroundDrawable(this.keyBackground);
            this.keyButtonY.setBackgroundDrawable(this.keyBackground);
            this.keyButtonU.setBackgroundDrawable(this.keyBackground);
            this.keyButtonI.setBackgroundDrawable(this.keyBackground);
            this.keyButtonO.setBackgroundDrawable(this.keyBackground);
            this.keyButtonP.setBackgroundDrawable(this.keyBackground);

            this.keyButtonA.setBackgroundDrawable(this.keyBackground);
            this.keyButtonS.setBackgroundDrawable(this.keyBackground);
            this.keyButtonD.setBackgroundDrawable(this.keyBackground);
            this.keyButtonF.setBackgroundDrawable(this.keyBackground);
            this.keyButtonG.setBackgroundDrawable(this.keyBackground);
            this.keyButtonH.setBackgroundDrawable(this.keyBackground);
            this.keyButtonJ.setBackgroundDrawable(this.keyBackground);
            this.keyButtonK.setBackgroundDrawable(this.keyBackground);
            this.keyButtonL.setBackgroundDrawable(this.keyBackground);

            this.keyButtonZ.setBackgroundDrawable(this.keyBackground);
            this.keyButtonX.setBackgroundDrawable(this.keyBackground);
            this.keyButtonC.setBackgroundDrawable(this.keyBackground);
            this.keyButtonV.setBackgroundDrawable(this.keyBackground);
            this.keyButtonB.setBackgroundDrawable(this.keyBackground);
            this.keyButtonN.setBackgroundDrawable(this.keyBackground);
            this.keyButtonM.setBackgroundDrawable(this.keyBackground);

            this.keyButtonDot.setBackgroundDrawable(this.keyBackground);
            this.keyButtonComma.setBackgroundDrawable(this.keyBackground);
            this.shiftButton.setBackgroundDrawable(this.keyBackground);
            this.deleteButton.setBackgroundDrawable(this.keyBackground);
            this.spaceButton.setBackgroundDrawable(this.keyBackground);
            this.enterButton.setBackgroundDrawable(this.keyBackground);
            this.numButton.setBackgroundDrawable(this.keyBackground);
            this.weightLayout.setBackgroundDrawable(topBgDrawable);
        }

    }

    /**
     * Removes the background from the same 33 keys that applyKeyBackgrounds covers. It leaves the
     * top bar alone, since applyKeyBackgrounds sets that again anyway.
     */
    private void clearKeyBackgrounds() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.keyButtonQ.setBackground(null);
            this.keyButtonW.setBackground(null);
            this.keyButtonE.setBackground(null);
            this.keyButtonR.setBackground(null);
            this.keyButtonT.setBackground(null);
            this.keyButtonY.setBackground(null);
            this.keyButtonU.setBackground(null);
            this.keyButtonI.setBackground(null);
            this.keyButtonO.setBackground(null);
            this.keyButtonP.setBackground(null);

            this.keyButtonA.setBackground(null);
            this.keyButtonS.setBackground(null);
            this.keyButtonD.setBackground(null);
            this.keyButtonF.setBackground(null);
            this.keyButtonG.setBackground(null);
            this.keyButtonH.setBackground(null);
            this.keyButtonJ.setBackground(null);
            this.keyButtonK.setBackground(null);
            this.keyButtonL.setBackground(null);

            this.keyButtonZ.setBackground(null);
            this.keyButtonX.setBackground(null);
            this.keyButtonC.setBackground(null);
            this.keyButtonV.setBackground(null);
            this.keyButtonB.setBackground(null);
            this.keyButtonN.setBackground(null);
            this.keyButtonM.setBackground(null);

            this.keyButtonDot.setBackground(null);
            this.keyButtonComma.setBackground(null);
            this.shiftButton.setBackground(null);
            this.deleteButton.setBackground(null);
            this.spaceButton.setBackground(null);
            this.enterButton.setBackground(null);
            this.numButton.setBackground(null);

        } else {
            this.keyButtonQ.setBackgroundDrawable(null);
            this.keyButtonW.setBackgroundDrawable(null);
            this.keyButtonE.setBackgroundDrawable(null);
            this.keyButtonR.setBackgroundDrawable(null);
            this.keyButtonT.setBackgroundDrawable(null);
            this.keyButtonY.setBackgroundDrawable(null);
            this.keyButtonU.setBackgroundDrawable(null);
            this.keyButtonI.setBackgroundDrawable(null);
            this.keyButtonO.setBackgroundDrawable(null);
            this.keyButtonP.setBackgroundDrawable(null);

            this.keyButtonA.setBackgroundDrawable(null);
            this.keyButtonS.setBackgroundDrawable(null);
            this.keyButtonD.setBackgroundDrawable(null);
            this.keyButtonF.setBackgroundDrawable(null);
            this.keyButtonG.setBackgroundDrawable(null);
            this.keyButtonH.setBackgroundDrawable(null);
            this.keyButtonJ.setBackgroundDrawable(null);
            this.keyButtonK.setBackgroundDrawable(null);
            this.keyButtonL.setBackgroundDrawable(null);

            this.keyButtonZ.setBackgroundDrawable(null);
            this.keyButtonX.setBackgroundDrawable(null);
            this.keyButtonC.setBackgroundDrawable(null);
            this.keyButtonV.setBackgroundDrawable(null);
            this.keyButtonB.setBackgroundDrawable(null);
            this.keyButtonN.setBackgroundDrawable(null);
            this.keyButtonM.setBackgroundDrawable(null);

            this.keyButtonDot.setBackgroundDrawable(null);
            this.keyButtonComma.setBackgroundDrawable(null);
            this.shiftButton.setBackgroundDrawable(null);
            this.deleteButton.setBackgroundDrawable(null);
            this.spaceButton.setBackgroundDrawable(null);
            this.enterButton.setBackgroundDrawable(null);
            this.numButton.setBackgroundDrawable(null);
        }

    }

    /**
     * Stores the orientation and sets the view weights with zero height, so the shared height is
     * split by weight. The preview gets 4.5 against the button area's 5 in portrait, and 4 against
     * 5 in landscape. The params are LinearLayout params, so both views must sit in a
     * LinearLayout. updateKeyboardPreview is called last so the image matches the new orientation.
     */
    private void setOrientationLayout(boolean landscape) {
        if (!landscape) {
            isLandscape = false;
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4.5f;
            previewLayout.setLayoutParams(layoutParams);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);
        } else {
            isLandscape = true;
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 4f;
            previewLayout.setLayoutParams(layoutParams);
            layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            layoutParams.weight = 5f;
            buttonLayout.setLayoutParams(layoutParams);
        }
        updateKeyboardPreview();
    }

    /**
     * Shows a non-cancelable progress dialog and disables the buttons. Every caller here also
     * schedules showInterstitialAd 3000 ms later, and that call dismisses the dialog and
     * re-enables the buttons.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(
                R.string.app_name));
        progressDialog.show();

        disableButtons();
    }

    /**
     * Binds every key button, label and icon, then sets up the transparency seek bar.
     * percentageText must already be bound, which onCreate does before calling this. Otherwise the
     * first setText would fail.
     */
    private void bindKeyViews() {
        // The color is reset on every bind, so a text-color apply before any pick would use
        // R.color.top_bg.
        selectedColor = getResources().getColor(R.color.top_bg);
        this.keyButtonQ = ((ImageButton) findViewById(R.id.buttonq));
        this.keyButtonW = ((ImageButton) findViewById(R.id.buttonw));
        this.keyButtonE = ((ImageButton) findViewById(R.id.buttone));
        this.keyButtonR = ((ImageButton) findViewById(R.id.buttonr));
        this.keyButtonT = ((ImageButton) findViewById(R.id.buttont));
        this.keyButtonY = ((ImageButton) findViewById(R.id.buttony));
        this.keyButtonU = ((ImageButton) findViewById(R.id.buttonu));
        this.keyButtonI = ((ImageButton) findViewById(R.id.buttoni));
        this.keyButtonO = ((ImageButton) findViewById(R.id.buttono));
        this.keyButtonP = ((ImageButton) findViewById(R.id.buttonp));
        this.keyButtonA = ((ImageButton) findViewById(R.id.buttona));
        this.keyButtonS = ((ImageButton) findViewById(R.id.buttons));
        this.keyButtonD = ((ImageButton) findViewById(R.id.buttond));
        this.keyButtonF = ((ImageButton) findViewById(R.id.buttonf));
        this.keyButtonG = ((ImageButton) findViewById(R.id.buttong));
        this.keyButtonH = ((ImageButton) findViewById(R.id.buttonh));
        this.keyButtonJ = ((ImageButton) findViewById(R.id.buttonj));
        this.keyButtonK = ((ImageButton) findViewById(R.id.buttonk));
        this.keyButtonL = ((ImageButton) findViewById(R.id.buttonl));
        this.keyButtonZ = ((ImageButton) findViewById(R.id.buttonz));
        this.keyButtonX = ((ImageButton) findViewById(R.id.buttonx));
        this.keyButtonC = ((ImageButton) findViewById(R.id.buttonc));
        this.keyButtonV = ((ImageButton) findViewById(R.id.buttonv));
        this.keyButtonB = ((ImageButton) findViewById(R.id.buttonb));
        this.keyButtonN = ((ImageButton) findViewById(R.id.buttonn));
        this.keyButtonM = ((ImageButton) findViewById(R.id.buttonm));
        this.keyButtonDot = ((ImageButton) findViewById(R.id.buttondot));
        this.keyButtonComma = ((ImageButton) findViewById(R.id.buttoncomma));
        this.shiftButton = ((ImageButton) findViewById(R.id.buttonshift));
        this.deleteButton = ((ImageButton) findViewById(R.id.buttonDel));
        this.enterButton = ((ImageButton) findViewById(R.id.buttonENter));
        this.numButton = ((ImageButton) findViewById(R.id.buttonnum));
        this.menuButton = (ImageButton) findViewById(R.id.MenuButton);
        this.closeButton = (ImageButton) findViewById(R.id.closeButton);
        this.emojiButton = (ImageButton) findViewById(R.id.emojiButton);
        this.searchButton = (ImageButton) findViewById(R.id.searchButton);
        this.spaceButton = (ImageButton) findViewById(R.id.buttonSpace1);

        this.keyLabelQ = ((TextView) this.findViewById(R.id.textViewq));
        this.keyLabelW = ((TextView) this.findViewById(R.id.textVieww));
        this.keyLabelE = ((TextView) this.findViewById(R.id.textViewe));
        this.keyLabelR = ((TextView) this.findViewById(R.id.textViewr));
        this.keyLabelT = ((TextView) this.findViewById(R.id.textViewt));
        this.keyLabelY = ((TextView) this.findViewById(R.id.textViewy));
        this.keyLabelU = ((TextView) this.findViewById(R.id.textViewu));
        this.keyLabelI = ((TextView) this.findViewById(R.id.textViewi));
        this.keyLabelO = ((TextView) this.findViewById(R.id.textViewo));
        this.keyLabelP = ((TextView) this.findViewById(R.id.textViewp));
        this.keyLabelA = ((TextView) this.findViewById(R.id.textViewa));
        this.keyLabelS = ((TextView) this.findViewById(R.id.textViews));
        this.keyLabelD = ((TextView) this.findViewById(R.id.textViewd));
        this.keyLabelF = ((TextView) this.findViewById(R.id.textViewf));
        this.keyLabelG = ((TextView) this.findViewById(R.id.textViewg));
        this.keyLabelH = ((TextView) this.findViewById(R.id.textViewh));
        this.keyLabelJ = ((TextView) this.findViewById(R.id.textViewj));
        this.keyLabelK = ((TextView) this.findViewById(R.id.textViewk));
        this.keyLabelL = ((TextView) this.findViewById(R.id.textViewl));
        this.keyLabelZ = ((TextView) this.findViewById(R.id.textViewz));
        this.keyLabelX = ((TextView) this.findViewById(R.id.textViewx));
        this.keyLabelC = ((TextView) this.findViewById(R.id.textViewc));
        this.keyLabelV = ((TextView) this.findViewById(R.id.textViewv));
        this.keyLabelB = ((TextView) this.findViewById(R.id.textViewb));
        this.keyLabelN = ((TextView) this.findViewById(R.id.textViewn));
        this.keyLabelM = ((TextView) this.findViewById(R.id.textViewm));
        this.keyLabelDot = ((TextView) this.findViewById(R.id.textViewdot));
        this.keyLabelComma = ((TextView) this.findViewById(R.id.textViewcomma));
        this.keyLabelNum = ((TextView) this.findViewById(R.id.textViewnum));
        this.deleteIcon = ((ImageView) this.findViewById(R.id.delIcon));
        this.shiftIcon = ((ImageView) this.findViewById(R.id.shiftIcon));
        this.spaceIcon = ((ImageView) this.findViewById(R.id.spaceIcon));
        this.enterIcon = ((ImageView) this.findViewById(R.id.enterIcon));

        transparencySeekBar = (SeekBar) findViewById(R.id.setTranparentKeySeekBar);

        // Integer math scales alpha to percent: a stored 128 shows 128*100/255 = 50 (50.19
        // truncated), so the label reads "50%".
        percentageText.setText((KeyboardSettings.keyTransparency * 100 / 255) + "%");
        transparencySeekBar.setProgress(KeyboardSettings.keyTransparency);
        // Dragging only updates the statics and the label. The preview is rebuilt and both alphas
        // are saved once, in onStopTrackingTouch, when the finger lifts.
        transparencySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyTheme();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
                prefsEditor.putInt("transparentTopbg", KeyboardSettings.topBgTransparency);
                prefsEditor.putInt("KeyTrans", KeyboardSettings.keyTransparency);
                if (KeyboardSettings.isHoneycombOrLater)
                    prefsEditor.apply();
                else
                    prefsEditor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                KeyboardSettings.keyTransparency = progress;
                percentageText.setText((KeyboardSettings.keyTransparency * 100 / 255) + "%");

                // The top bar follows the keys. Above 127 it is fully opaque (255). From 41 to 127
                // it is doubled, so 60 gives 120 and 127 gives 254. At 40 or below it keeps the
                // last value set.
                if (KeyboardSettings.keyTransparency <= 127) {
                    if (KeyboardSettings.keyTransparency > 40) {
                        KeyboardSettings.topBgTransparency = 2 * KeyboardSettings.keyTransparency;
                    }
                } else {
                    KeyboardSettings.topBgTransparency = 255;
                }
            }
        });
    }

    /**
     * Loads the key typeface and reloads the eight icon drawables. It puts the typeface and
     * KeyboardSettings.textColorCode on all 29 labels, tints the icons, assigns the icons and top
     * bar, and finally sets both alphas. keyBackground and topBgDrawable must already exist,
     * because the last two lines call setAlpha on them.
     */
    private void applyTheme() {
        // Style 0 uses style1.ttf and falls back to bold default if that asset fails to load.
        // Other styles load fontAssetPaths[style] with no fallback, so a missing asset throws out
        // of this method.
        if (KeyboardSettings.currentFontStyle == 0) {
            try {
                keyTypeface = Typeface.createFromAsset(getAssets(), "style1.ttf");
            } catch (Exception e) {
                keyTypeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
            }
        } else {
            keyTypeface = Typeface.createFromAsset(getAssets(), KeyboardSettings.fontAssetPaths[KeyboardSettings.currentFontStyle]);
        }
        closeDrawable = getResources().getDrawable(R.drawable.close_unpresed10);
        menuDrawable = getResources().getDrawable(R.drawable.menu_unpresed10);
        emojiDrawable = getResources().getDrawable(R.drawable.emoji_unpresed10);
        searchDrawable = getResources().getDrawable(R.drawable.search_unpresed10);
        shiftDrawable = getResources().getDrawable(R.drawable.btn_shift_off10);
        backDrawable = getResources().getDrawable(R.drawable.btn_back10);
        spaceDrawable = getResources().getDrawable(R.drawable.btn_space10);
        enterDrawable = getResources().getDrawable(R.drawable.btn_enter10);
        this.keyLabelQ.setTypeface(keyTypeface);
        this.keyLabelW.setTypeface(keyTypeface);
        this.keyLabelE.setTypeface(keyTypeface);
        this.keyLabelR.setTypeface(keyTypeface);
        this.keyLabelT.setTypeface(keyTypeface);
        this.keyLabelY.setTypeface(keyTypeface);
        this.keyLabelU.setTypeface(keyTypeface);
        this.keyLabelI.setTypeface(keyTypeface);
        this.keyLabelO.setTypeface(keyTypeface);
        this.keyLabelP.setTypeface(keyTypeface);
        this.keyLabelA.setTypeface(keyTypeface);
        this.keyLabelS.setTypeface(keyTypeface);
        this.keyLabelD.setTypeface(keyTypeface);
        this.keyLabelF.setTypeface(keyTypeface);
        this.keyLabelG.setTypeface(keyTypeface);
        this.keyLabelH.setTypeface(keyTypeface);
        this.keyLabelJ.setTypeface(keyTypeface);
        this.keyLabelK.setTypeface(keyTypeface);
        this.keyLabelL.setTypeface(keyTypeface);
        this.keyLabelZ.setTypeface(keyTypeface);
        this.keyLabelX.setTypeface(keyTypeface);
        this.keyLabelC.setTypeface(keyTypeface);
        this.keyLabelV.setTypeface(keyTypeface);
        this.keyLabelB.setTypeface(keyTypeface);
        this.keyLabelN.setTypeface(keyTypeface);
        this.keyLabelM.setTypeface(keyTypeface);
        this.keyLabelDot.setTypeface(keyTypeface);
        this.keyLabelComma.setTypeface(keyTypeface);
        this.keyLabelNum.setTypeface(keyTypeface);

        this.keyLabelQ.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelW.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelE.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelR.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelT.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelY.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelU.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelI.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelO.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelP.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelA.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelS.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelD.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelF.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelG.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelH.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelJ.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelK.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelL.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelZ.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelX.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelC.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelV.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelB.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelN.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelM.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelDot.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelComma.setTextColor(KeyboardSettings.textColorCode);
        this.keyLabelNum.setTextColor(KeyboardSettings.textColorCode);
        // SRC_IN keeps each icon's alpha shape and replaces its color with the text color, so
        // icons always match the key labels.
        closeDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        menuDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        emojiDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        searchDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        shiftDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        backDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        spaceDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));
        enterDrawable.setColorFilter(new PorterDuffColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            deleteIcon.setBackground(backDrawable);
            enterIcon.setBackground(enterDrawable);
            shiftIcon.setBackground(shiftDrawable);
            spaceIcon.setBackground(spaceDrawable);
            menuButton.setBackground(menuDrawable);
            emojiButton.setBackground(emojiDrawable);
            searchButton.setBackground(searchDrawable);
            closeButton.setBackground(closeDrawable);
            weightLayout.setBackground(topBgDrawable);
        } else {
            deleteIcon.setBackgroundDrawable(backDrawable);
            enterIcon.setBackgroundDrawable(enterDrawable);
            shiftIcon.setBackgroundDrawable(shiftDrawable);
            spaceIcon.setBackgroundDrawable(spaceDrawable);
            menuButton.setBackgroundDrawable(menuDrawable);
            emojiButton.setBackgroundDrawable(emojiDrawable);
            searchButton.setBackgroundDrawable(searchDrawable);
            closeButton.setBackgroundDrawable(closeDrawable);
            weightLayout.setBackgroundDrawable(topBgDrawable);
        }

        // Alpha runs from 0 (invisible) to 255 (opaque); 128 gives half-transparent keys. Every
        // key holds this one instance, so all of them change together.
        keyBackground.setAlpha(KeyboardSettings.keyTransparency);
        topBgDrawable.setAlpha(KeyboardSettings.topBgTransparency);

    }

    /**
     * Asks only when CAMERA is not yet granted. The answer arrives in onRequestPermissionsResult
     * under cameraRequestCode.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        if (checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{
                    Manifest.permission.CAMERA}, cameraRequestCode);
        }
    }

    /**
     * Makes the photo button, the two tab buttons that toggle the font and color panels, and both
     * orientation buttons unclickable while a dialog or refresh runs.
     */
    private void disableButtons() {
        chooseBgButton.setClickable(false);
        colorButton.setClickable(false);
        fontButton.setClickable(false);
        portraitButton.setClickable(false);
        landscapeButton.setClickable(false);
    }

    /**
     * Turns all five controls back on, including the current orientation's button that its own
     * click handler had turned off.
     */
    private void enableButtons() {
        chooseBgButton.setClickable(true);
        colorButton.setClickable(true);
        fontButton.setClickable(true);
        portraitButton.setClickable(true);
        landscapeButton.setClickable(true);
    }

    /**
     * First closes the progress dialog and re-enables the buttons, ignoring any error from a
     * dialog whose window is gone. Then, only when adManager.Randomnumber(2, ...) returns 0, it
     * tries an interstitial. Is_GG_Loaded leads to Greedy_Show. Otherwise ADX_Interstitial is
     * shown if it is non-null, Is_ADX_Loaded passes and Show_AD allows it. Every other path, and
     * any exception, calls Reload.
     */
    private void showInterstitialAd() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    enableButtons();
                    progressDialog.dismiss();
                }
            }
        } catch (Exception ex) {

        }
        if (adManager.Randomnumber(2, getApplicationContext()) == 0) {

            try {
                if (adsController.Is_GG_Loaded()) {
                    adsController.Greedy_Show();
                } else {
                    if (Ads_Controller.ADX_Interstitial != null) {
                        if (adsController.Is_ADX_Loaded()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                Ads_Controller.ADX_Interstitial.show(AnimeChooseKeypadImageActivity.this);
                                // Dismissal calls Is_ADX_Open and then Reload. A failure to show
                                // calls only Is_ADX_Open. A successful show calls CAP_LIMIT_UPDATE
                                // when LogException.isIsAdm() is true.
                                Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        adsController.Is_ADX_Open();
                                        adsController.Reload(AnimeChooseKeypadImageActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adsController.Is_ADX_Open();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        if (LogException.isIsAdm()) {
                                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                        }
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            } else {
                                adsController.Reload(AnimeChooseKeypadImageActivity.this);
                            }
                        } else {
                            adsController.Reload(AnimeChooseKeypadImageActivity.this);

                        }
                    } else {
                        adsController.Reload(AnimeChooseKeypadImageActivity.this);

                    }


                }

            } catch (Exception ex) {
                adsController.Reload(AnimeChooseKeypadImageActivity.this);
            }
        }
    }

    /**
     * Drops a focusable wrap-content popup below the given button, shifted by the popup_x and
     * popup_y dimensions, listing popupItems. The empty BitmapDrawable background lets the popup
     * close on an outside touch or back press on older releases.
     */
    @SuppressLint("NewApi")
    public void showSettingsPopup(Context context, ImageButton button) {
        final PopupWindow pw;
        LayoutInflater layoutInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popupdialog, null);
        ListView list = (ListView) popupView.findViewById(R.id.listView1);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getApplicationContext(), R.layout.menu_list_items_green,
                R.id.textdata, popupItems);

        list.setAdapter(adapter);
        pw = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setAnimationStyle(R.style.PauseDialogAnimation);

        pw.showAsDropDown(button,
                (int) getResources().getDimension(R.dimen.popup_x),
                (int) getResources().getDimension(R.dimen.popup_y));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Position 0 shares share_message with the package name appended directly, with no
                // separator. Position 1 calls AppLinks.rateApp. Any other position returns without
                // dismissing the popup.
                switch (position) {
                    case 0: {
                        final Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(
                                android.content.Intent.EXTRA_TEXT,
                                getResources().getString(R.string.share_message)
                                        + getPackageName());
                        startActivity(Intent.createChooser(intent, "share via"));
                        break;
                    }
                    case 1: {
                        AppLinks.rateApp(getApplicationContext());
                        break;
                    }
                    default:
                        return;
                }
                pw.dismiss();
            }
        });

    }

    /**
     * Clears the image first. If the color flag for the current orientation is set, it paints
     * defaultBgColor. Otherwise it paints white and decodes keyboard_image.png or
     * keyboard_image_land.png from the storage directory. decodeFile returns null for a missing or
     * unreadable file, which leaves plain white.
     */
    void updateKeyboardPreview() {
        keyboardImageView.setImageBitmap(null);
        if (!isLandscape) {
            if (KeyboardSettings.isPortraitBgColorChanged) {
                keyboardImageView.setBackgroundColor(KeyboardSettings.defaultBgColor);
            } else {
                keyboardImageView.setBackgroundColor(Color.WHITE);
                keyboardImageView
                        .setImageBitmap(BitmapFactory.decodeFile(KeyboardSettings
                                .getStorageDir(getApplicationContext())
                                + "/keyboard_image.png"));
            }
        } else {
            if (KeyboardSettings.isLandscapeBgColorChanged) {
                keyboardImageView.setBackgroundColor(KeyboardSettings.defaultBgColor);
            } else {
                keyboardImageView.setBackgroundColor(Color.WHITE);
                keyboardImageView
                        .setImageBitmap(BitmapFactory.decodeFile(KeyboardSettings
                                .getStorageDir(getApplicationContext())
                                + "/keyboard_image_land.png"));
            }
        }
    }

    /**
     * Builds the same service PendingIntent (request code 0, AnimeShowPhotoNotification) that
     * onBackPressed and onDestroy schedule. AlarmManager matches alarms by intent, so this cancels
     * that repeating alarm.
     */
    public void cancelNotification() {

        Intent intent = new Intent(getApplicationContext(),
                AnimeShowPhotoNotification.class);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);

        Log.v("StopAlaram", "cancelling notification");

    }


    /**
     * Refreshes the preview in place without touching the orientation: a blocking dialog, the
     * rebuild at 2000 ms and the ad at 3000 ms. Used after a font change and at the end of
     * onCreate.
     */
    public void refreshPreview() {
        showProgress();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                applyTheme();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showInterstitialAd();
            }
        }, 3000);
    }

    /**
     * Request codes: 98 is the gallery pick, 99 the camera capture, and 100 only refreshes the
     * preview. Every other code, including 7 from the crop screen, goes to the default branch and
     * reloads the saved image. Results other than RESULT_OK are ignored in all branches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 100: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        showProgress();
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyTheme();
                            }
                        }, 2000);
                        h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                showInterstitialAd();
                            }
                        }, 3000);
                    } catch (Exception ex) {
                    }
                }
                break;
            }
            case 98: {
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen image as a content URI, which must be turned
                    // into a file path before BitmapFactory can read it.
                    final Uri imageUri = intent.getData();
                    // Resolves the URI to a path with getImagePath and falls back to
                    // getImagePathFallback. If both fail it posts a toast, because toasts need the
                    // UI thread. It then downscales, rotates and saves the image to tempPhotoFile.
                    class PickImageTask extends AsyncTask<Void, Void, Void> {
                        ProgressDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            dialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this,
                                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            dialog.setMessage("Please Wait");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... params) {
                            String path = null;
                            try {

                                path = KeyboardSettings.getImagePath(getApplicationContext(), imageUri);
                            } catch (Exception e) {
                                try {

                                    path = KeyboardSettings.getImagePathFallback(getApplicationContext(), imageUri);
                                } catch (Exception e1) {
                                    // Toasts must be shown from the UI thread
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext(),
                                                    "Load Image failed. Try again", Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    });
                                }
                            }
                            // Two-pass decode. The inJustDecodeBounds pass reads only the size.
                            // calculateInSampleSize picks a factor for the screen width and the
                            // screen height minus 100. The real decode then honors that factor;
                            // for example inSampleSize 4 turns a 4000x3000 image into 1000x750.
                            try {
                                Bitmap bitmap_image;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(path, options);
                                options.inSampleSize = KeyboardSettings.calculateInSampleSize(options,
                                        KeyboardSettings.screenWidth, KeyboardSettings.screenHeight - 100);
                                options.inJustDecodeBounds = false;
                                bitmap_image = BitmapFactory.decodeFile(path, options);
                                bitmap_image = correctOrientation(new File(path), bitmap_image);
                                // try-with-resources closes the stream even if compress throws.
                                // JPEG quality 100 keeps the re-encoded copy as close as possible
                                // to the decoded pixels.
                                try (FileOutputStream fos = new FileOutputStream(tempPhotoFile)) {
                                    bitmap_image.compress(CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                }
                            } catch (Exception e) {

                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            // Runs even when the background work failed. The crop screen is
                            // started with "flg" set to the current orientation under code 7, and
                            // its OK result reaches the default branch above.
                            Intent intent = new Intent(AnimeChooseKeypadImageActivity.this,
                                    AnimeImageCropActivity.class);
                            intent.putExtra("flg", isLandscape);
                            AnimeChooseKeypadImageActivity.this.startActivityForResult(intent, 7);
                            dialog.dismiss();
                            super.onPostExecute(result);
                        }

                    }
                    if (KeyboardSettings.isHoneycombOrLater)
                        new PickImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new PickImageTask().execute();
                }
                break;
            }
            case 99: {
                if (resultCode == Activity.RESULT_OK) {
                    // Same pipeline as PickImageTask, but its source is tempPhotoFile itself, as
                    // written by the camera app. The file is read, then overwritten in place.
                    class CameraImageTask extends AsyncTask<Void, Void, Void> {
                        ProgressDialog dialog;

                        @Override
                        protected void onPreExecute() {
                            dialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this,
                                    ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
                            dialog.setMessage("Please Wait");
                            dialog.show();
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... arg0) {
                            try {
                                Bitmap bitmap_image;
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = true;
                                BitmapFactory.decodeFile(
                                        tempPhotoFile.getAbsolutePath(),
                                        options);
                                options.inSampleSize = KeyboardSettings.calculateInSampleSize(options,
                                        KeyboardSettings.screenWidth, KeyboardSettings.screenHeight - 100);
                                options.inJustDecodeBounds = false;
                                bitmap_image = BitmapFactory.decodeFile(
                                        tempPhotoFile.getAbsolutePath(),
                                        options);
                                // The EXIF tag is read before the file is overwritten.
                                // Bitmap.compress writes no EXIF data, so the saved copy is
                                // already upright and is not turned a second time.
                                bitmap_image = correctOrientation(tempPhotoFile,
                                        bitmap_image);
                                try (FileOutputStream fos = new FileOutputStream(tempPhotoFile)) {
                                    bitmap_image.compress(CompressFormat.JPEG, 100, fos);
                                    fos.flush();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {
                            Intent intent = new Intent(AnimeChooseKeypadImageActivity.this,
                                    AnimeImageCropActivity.class);
                            intent.putExtra("flg", isLandscape);
                            AnimeChooseKeypadImageActivity.this.startActivityForResult(intent, 7);
                            dialog.dismiss();
                            super.onPostExecute(result);
                        }

                    }
                    if (KeyboardSettings.isHoneycombOrLater)
                        new CameraImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new CameraImageTask().execute();
                }
                break;
            }
            // Reloads the saved image for the current orientation, shows the photo button, then
            // runs the usual 2000/3000 ms refresh and ad sequence. Exceptions are swallowed so a
            // bad image file cannot close the screen.
            default: {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        if (!isLandscape)
                            keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(KeyboardSettings
                                    .getStorageDir(getApplicationContext())
                                    + "/keyboard_image.png"));
                        else
                            keyboardImageView.setImageBitmap(BitmapFactory
                                    .decodeFile(KeyboardSettings
                                            .getStorageDir(getApplicationContext())
                                            + "/keyboard_image_land.png"));

                        if ((!isLandscape && !KeyboardSettings.portraitPhotoSet) || (isLandscape && !KeyboardSettings.isLandscapePhotoSet))
                            ;
                        chooseBgButton.setVisibility(View.VISIBLE);
                        updateBackgroundVisibility();
                        showProgress();
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {


                            @Override
                            public void run() {
                                clearKeyBackgrounds();
                                applyKeyBackgrounds();
                                applyTheme();
                            }
                        }, 2000);
                        h = new Handler();
                        h.postDelayed(new Runnable() {
                            public void run() {
                                showInterstitialAd();
                            }
                        }, 3000);
                    } catch (Exception ex) {
                    }
                }
            }
        }
    }

    /**
     * Always reports RESULT_OK and marks the return in KeyboardSettings.isReturnedFromChooser.
     * When opened from a notification it first clears fiveMinNoti, re-arms the daily alarm and
     * starts AnimeStartHomeActivity before finishing.
     */
    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);

        if (fromNotification) {
            prefsEditor.putBoolean("fiveMinNoti", false);
            try {
                Intent intent = new Intent(getApplicationContext(),
                        AnimeShowPhotoNotification.class);
                PendingIntent pendingIntent;
                try {
                    // FLAG_IMMUTABLE exists from API 23, so older releases use
                    // FLAG_CANCEL_CURRENT. The catch falls back to that flag if building the
                    // immutable intent throws.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                                intent, PendingIntent.FLAG_CANCEL_CURRENT);
                } catch (Exception ex) {
                    pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT);
                }
                // Cancelling before setting keeps a single alarm for this PendingIntent even when
                // both onBackPressed and onDestroy run.
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                alarmManager.cancel(pendingIntent);
                // The delay is applied first, then the hour, minute and second are overwritten. So
                // the delay only decides which day the alarm lands on. With the clock at 22:00, a
                // three-hour delay and alarmHour 9, the first alarm is at 09:00 the next day.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis()
                        + KeyboardSettings.alarmDelayMillis);
                prefsEditor.putLong("CurrentMiliSeconds",
                        System.currentTimeMillis());
                // commit writes fiveMinNoti and CurrentMiliSeconds at once, before the activity
                // finishes.
                prefsEditor.commit();
                calendar.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
                calendar.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
                calendar.set(Calendar.SECOND, KeyboardSettings.alarmSecond);
                // RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats it
                // daily. A computed time already in the past fires right away.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                        calendar.getTimeInMillis(),
                        AlarmManager.INTERVAL_DAY, pendingIntent);
            } catch (Exception ex) {

            }

            startActivity(new Intent(getApplicationContext(), AnimeStartHomeActivity.class));
        }
        KeyboardSettings.isReturnedFromChooser = true;

        finish();
    }

    /**
     * Setup order matters. Ads come first. Then the notification extra, preferences and the
     * editor, the temp file, the views percentageText and bindKeyViews need, the key and top-bar
     * drawables, the orientation buttons, and finally the palettes and a first refresh.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.image_choose_keypad_activity_green);
        // Reset on entry; onBackPressed sets it back to true on the way out.
        KeyboardSettings.isReturnedFromChooser = false;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        RelativeLayout bot = (RelativeLayout) findViewById(R.id.bottom);
        adManager = new AdManager();
        adsController = new Ads_Controller(this, this);
        // When IS_CREATE allows it, the same interstitial sequence as showInterstitialAd runs,
        // without the random gate and without touching a progress dialog.
        if (adManager.IS_CREATE(this)){
            try {
                if (adsController.Is_GG_Loaded()) {
                    adsController.Greedy_Show();
                } else {
                    if (Ads_Controller.ADX_Interstitial != null) {
                        if (adsController.Is_ADX_Loaded()) {
                            if (adManager.Show_AD(getApplicationContext())) {
                                Ads_Controller.ADX_Interstitial.show(AnimeChooseKeypadImageActivity.this);
                                Ads_Controller.ADX_Interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        super.onAdDismissedFullScreenContent();
                                        adsController.Is_ADX_Open();
                                        adsController.Reload(AnimeChooseKeypadImageActivity.this);
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                        super.onAdFailedToShowFullScreenContent(adError);
                                        adsController.Is_ADX_Open();
                                    }

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        if (LogException.isIsAdm()) {
                                            adManager.CAP_LIMIT_UPDATE(getApplicationContext());
                                        }
                                        super.onAdShowedFullScreenContent();
                                    }
                                });
                            } else {
                                adsController.Reload(AnimeChooseKeypadImageActivity.this);
                            }
                        } else {
                            adsController.Reload(AnimeChooseKeypadImageActivity.this);

                        }
                    } else {
                        adsController.Reload(AnimeChooseKeypadImageActivity.this);

                    }

                }

            } catch (Exception e) {

                adsController.Reload(AnimeChooseKeypadImageActivity.this);
            }

        }

        // The launching intent must carry extras. getBoolean gives false when NotificationFlg is
        // absent from them.
        Bundle bundle = this.getIntent().getExtras();
        fromNotification = bundle.getBoolean("NotificationFlg");
        String state = Environment.getExternalStorageState();
        preferences = AnimeChooseKeypadImageActivity.this.getSharedPreferences(AllPreferenceKeys.PREF_KEY,
                Context.MODE_PRIVATE);
        prefsEditor = preferences.edit();
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "book.otf");
        TextView tv = (TextView) findViewById(R.id.textHeader);
        tv.setTypeface(typeFace);

        // Both storage states give the same path: temp_photo.jpeg inside
        // KeyboardSettings.getStorageDir.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            tempPhotoFile = new File(KeyboardSettings.getStorageDir(getApplicationContext()),
                    "temp_photo.jpeg");
        } else {
            tempPhotoFile = new File(KeyboardSettings.getStorageDir(getApplicationContext()),
                    "temp_photo.jpeg");
        }
        // These are bound before bindKeyViews because that method writes to percentageText.
        chooseBgButton = (ImageView) findViewById(R.id.btnChooseBg);
        previewLayout = (RelativeLayout) findViewById(R.id.keyboardPreview);
        buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        percentageText = (TextView) findViewById(R.id.percentage);
        weightLayout = (LinearLayout) findViewById(R.id.relativeChangeWight);


        fontButton = (ImageView) findViewById(R.id.buttonFont);
        colorButton = (ImageView) findViewById(R.id.buttonColor);
        bgColorButton = (ImageView) findViewById(R.id.buttonchangeBgColor);

        // Each tab shows one panel, hides the other two and swaps the three tab images to show
        // which is active. The panels are bound later in setupFontViews, which is fine because no
        // click can arrive until onCreate returns.
        bgColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.VISIBLE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.GONE);

                bgColorButton.setImageResource(R.drawable.bgcolor_presed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.GONE);
                fontSelectLayout.setVisibility(View.VISIBLE);

                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_presed);
                colorButton.setImageResource(R.drawable.preview_color_unpresed);
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.setVisibility(View.GONE);
                fontColorLayout.setVisibility(View.VISIBLE);
                fontSelectLayout.setVisibility(View.GONE);

                bgColorButton.setImageResource(R.drawable.bgcolor_unpresed);
                fontButton.setImageResource(R.drawable.preview_font_unpresed);
                colorButton.setImageResource(R.drawable.preview_color_presed);
            }
        });

        settingsButton = (ImageButton) findViewById(R.id.btnkeyboardSetting);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSettingsPopup(getApplicationContext(), settingsButton);
            }
        });

        // Must come after percentageText is bound and before the first applyTheme, which uses the
        // labels and icons it binds.
        bindKeyViews();
        chooseBgButton.setOnClickListener(photoPickListener);
        if (KeyboardSettings.portraitPhotoSet)
            chooseBgButton.setVisibility(View.VISIBLE);
        else
            chooseBgButton.setVisibility(View.VISIBLE);
        keyboardImageView = (ImageView) findViewById(R.id.iv_image);
        // The same tmpPos index chooses the bundled drawables below and is passed to the theme
        // reset in ThemeBackgroundTask.
        savedPosition = preferences.getInt("tmpPos", 0);
        // A bundled theme takes its key and top-bar drawables from the resource arrays. An online
        // theme loads files from themeRootPath/theme<themeIndex>/. If that load fails the
        // exception is swallowed, and both drawables stay as they were.
        if (!KeyboardSettings.isOnlineThemeSelected) {
            keyBackground = (NinePatchDrawable) getResources().getDrawable(
                    keyBgResIds[preferences.getInt("tmpPos", 0)]);
            topBgDrawable = getResources().getDrawable(
                    topBgResIds[preferences.getInt("tmpPos", 0)]);
        } else {
            Bitmap bitmap = null;
            try {

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                String imagePath = KeyboardSettings.themeRootPath + "/theme"
                        + KeyboardSettings.themeIndex + "/";
                // Maps screen density to a folder. Low and medium both use mdpi. Any density not
                // listed, such as 480 dpi... no: 480 dpi is DENSITY_XXHIGH and uses xxhdpi, while
                // unlisted densities fall to xhdpi.
                switch (getResources().getDisplayMetrics().densityDpi) {
                    case DisplayMetrics.DENSITY_HIGH:
                        imagePath += "drawable-hdpi/key_unpresed.9.png";
                        break;

                    case DisplayMetrics.DENSITY_MEDIUM:
                        imagePath += "drawable-mdpi/key_unpresed.9.png";
                        break;

                    case DisplayMetrics.DENSITY_LOW:
                        imagePath += "drawable-mdpi/key_unpresed.9.png";
                        break;

                    case DisplayMetrics.DENSITY_XHIGH:
                        imagePath += "drawable-xhdpi/key_unpresed.9.png";
                        break;

                    case DisplayMetrics.DENSITY_XXHIGH:
                        imagePath += "drawable-xxhdpi/key_unpresed.9.png";
                        break;

                    default:
                        imagePath += "drawable-xhdpi/key_unpresed.9.png";
                        break;
                }

                bitmap = BitmapFactory.decodeFile(imagePath, options);
                topBgDrawable = Drawable.createFromPath(KeyboardSettings.themeRootPath + "/theme" + KeyboardSettings.themeIndex + "/top_bg.png");
                // NinePatchHelper builds the key drawable from the decoded bitmap, and the same
                // object is kept in both keyBackground and keyNinePatchPatch.
                keyBackground = keyNinePatchPatch = NinePatchHelper.createDrawable(getResources(),
                        bitmap, null);

            } catch (Exception e) {

            }
        }
        // Shows the preview before any refresh runs, using the flags loaded into KeyboardSettings.
        updateBackgroundVisibility();
        updateKeyboardPreview();
        portraitButton = (ImageButton) findViewById(R.id.potraitButton);
        // Switches the preview to portrait at once, then runs the usual blocking refresh: the
        // rebuild at 2000 ms and the ad at 3000 ms. The delayed runnables set isLandscape to false
        // again when they run.
        portraitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLandscape = false;
                setOrientationLayout(isLandscape);
                portraitButton.setBackgroundResource(R.drawable.port_presed);
                landscapeButton
                        .setBackgroundResource(R.drawable.landscape_unpresed);
                portraitButton.setClickable(false);
                landscapeButton.setClickable(true);
                if (KeyboardSettings.portraitPhotoSet)
                    chooseBgButton.setVisibility(View.VISIBLE);
                else
                    chooseBgButton.setVisibility(View.VISIBLE);
                updateBackgroundVisibility();
                showProgress();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        applyTheme();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        isLandscape = false;
                    }
                }, 2000);

                h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                        isLandscape = false;
                    }
                }, 3000);
                isLandscape = false;

            }
        });
        landscapeButton = (ImageButton) findViewById(R.id.landscapeButton);
        // Mirror of the portrait handler for landscape: the weights change at once, and the
        // rebuild and ad follow at 2000 and 3000 ms.
        landscapeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLandscape = true;
                setOrientationLayout(isLandscape);
                portraitButton.setBackgroundResource(R.drawable.port_unpresed);
                landscapeButton
                        .setBackgroundResource(R.drawable.landscape_presed);
                portraitButton.setClickable(true);
                landscapeButton.setClickable(false);
                if (KeyboardSettings.isLandscapePhotoSet)
                    chooseBgButton.setVisibility(View.VISIBLE);
                else
                    chooseBgButton.setVisibility(View.VISIBLE);
                updateBackgroundVisibility();
                showProgress();
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        applyTheme();
                        clearKeyBackgrounds();
                        applyKeyBackgrounds();
                        isLandscape = true;
                    }
                }, 2000);
                h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showInterstitialAd();
                        isLandscape = true;
                    }
                }, 3000);
                isLandscape = true;

            }
        });
        View imgbtnBack = findViewById(R.id.btnBack);
        // Routes through onBackPressed so the back button also gets the notification alarm
        // handling and the result.
        imgbtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimeChooseKeypadImageActivity.this.onBackPressed();
            }
        });
        // The palettes are wired last. refreshPreview then applies the saved theme to the freshly
        // bound views and closes its dialog a second later.
        setupBgColorList();
        setupFontViews();
        refreshPreview();
    }

    /**
     * When opened from a notification, re-arms the same daily alarm as onBackPressed. Cancelling
     * first leaves one alarm even after both have run.
     */
    @Override
    protected void onDestroy() {

        if (fromNotification) {
            prefsEditor.putBoolean("fiveMinNoti", false);

            Intent intent = new Intent(getApplicationContext(),
                    AnimeShowPhotoNotification.class);

            PendingIntent pendingIntent;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            intent, PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                            intent, PendingIntent.FLAG_CANCEL_CURRENT);
            } catch (Exception ex) {
                pendingIntent = PendingIntent.getService(getApplicationContext(), 0,
                        intent, PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);

            Calendar calendar = Calendar.getInstance();

            calendar.setTimeInMillis(System.currentTimeMillis()
                    + KeyboardSettings.alarmDelayMillis);

            prefsEditor.putLong("CurrentMiliSeconds",
                    System.currentTimeMillis());
            prefsEditor.commit();
            calendar.set(Calendar.HOUR_OF_DAY, KeyboardSettings.alarmHour);
            calendar.set(Calendar.MINUTE, KeyboardSettings.alarmMinute);
            calendar.set(Calendar.SECOND, KeyboardSettings.alarmSecond);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                    calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                    pendingIntent);

        }

        System.gc();
        super.onDestroy();
    }

    /**
     * Restores the theme background for the current orientation off the main thread and clears
     * that orientation's photo flag. It then repaints the preview and turns the buttons back on.
     */
    class ThemeBackgroundTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog dialog;

        public ThemeBackgroundTask() {
        }

        @Override
        protected void onPreExecute() {
            // Non-cancelable and disables the buttons, so no second change can start until
            // onPostExecute dismisses it.
            dialog = new ProgressDialog(AnimeChooseKeypadImageActivity.this);
            dialog.setTitle("Please Wait..");
            dialog.setMessage("Setting Theme Background");
            dialog.setCancelable(false);
            disableButtons();
            dialog.show();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A bundled theme is reapplied with savedPosition (tmpPos); an online theme resets the
            // background for the current orientation instead.
            if (!KeyboardSettings.isOnlineThemeSelected) {
                if (!isLandscape)
                    KeyboardSettings.applyPortraitTheme(
                            AnimeChooseKeypadImageActivity.this.getApplicationContext(),
                            savedPosition);
                else
                    KeyboardSettings.applyLandscapeTheme(
                            AnimeChooseKeypadImageActivity.this.getApplicationContext(),
                            savedPosition);
            } else {
                if (!isLandscape)
                    KeyboardSettings
                            .resetPortraitBackground(AnimeChooseKeypadImageActivity.this
                                    .getApplicationContext());
                else
                    KeyboardSettings
                            .resetLandscapeBackground(AnimeChooseKeypadImageActivity.this
                                    .getApplicationContext());
            }

            // Only the current orientation's photo flag is cleared, both in the static field and
            // in the preferences.
            if (!isLandscape) {
                KeyboardSettings.portraitPhotoSet = false;
                prefsEditor.putBoolean("isPhotoSet",
                        false);
            } else {
                KeyboardSettings.isLandscapePhotoSet = false;
                prefsEditor
                        .putBoolean("isLandScapePhotoSet", false);
            }
            if (KeyboardSettings.isHoneycombOrLater)
                prefsEditor.apply();
            else
                prefsEditor.commit();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // isLandscape is read once so the image path and the flag checks below agree.
            final boolean orientValue = isLandscape;

            keyboardImageView.setBackgroundColor(Color.WHITE);
            // Reloads the current orientation's image file after the background work, on a white
            // backing.
            keyboardImageView.setImageBitmap(BitmapFactory.decodeFile(
                    orientValue ? KeyboardSettings
                            .getStorageDir(getApplicationContext()) + "/keyboard_image_land.png"
                            : KeyboardSettings.getStorageDir(getApplicationContext()) + "/keyboard_image.png"));
            if ((!orientValue && KeyboardSettings.portraitPhotoSet)
                    || (orientValue && KeyboardSettings.isLandscapePhotoSet))
                ;
            chooseBgButton.setVisibility(View.VISIBLE);

            updateBackgroundVisibility();

            // Same rebuild order as the other refresh paths, then the buttons come back on before
            // the dialog closes.
            applyTheme();
            clearKeyBackgrounds();
            applyKeyBackgrounds();
            enableButtons();
            dialog.dismiss();

            super.onPostExecute(result);
        }
    }

    /**
     * cameraRequestCode resumes the capture that the Take Photo item could not start. The launch
     * code below must match the one in showImageSourceDialog. 20022 answers hasPhotoPermissions:
     * a grant is saved as isPermissionGranted, and a refusal saves false and closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(
    int requestCode,
    String permissions[],
    int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            // An empty result array means the request was interrupted, and it is treated like a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent takePictureIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                Uri photoUri = null;
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Same URI choice as the Take Photo branch, with the FileProvider
                        // authority on API 24 and above, so the capture lands in tempPhotoFile
                        // under code 99.
                        photoUri = FileProvider.getUriForFile(AnimeChooseKeypadImageActivity.this, getPackageName() + ".provider", tempPhotoFile);
                    } else {
                        photoUri = Uri.fromFile(tempPhotoFile);
                    }
                } catch (NullPointerException e) {
                }
                takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT, photoUri);
                AnimeChooseKeypadImageActivity.this
                        .startActivityForResult(
                                takePictureIntent, 99);
            } else {
                Toast.makeText(getApplicationContext(), "Please allow to Camera!", Toast.LENGTH_LONG).show();
            }
        } else {
            // Results follow the order of the request array in hasPhotoPermissions: index 0 write,
            // 1 read, 2 camera. The contacts and audio results at 3 and 4 are not checked.
            if (requestCode == 20022) {
                preferences = AnimeChooseKeypadImageActivity.this.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
                prefsEditor = preferences.edit();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {

                    KeyboardSettings.isPermissionGranted = true;
                    prefsEditor.putBoolean("isPermissionGranted", true);
                    prefsEditor.commit();
                } else {
                    KeyboardSettings.isPermissionGranted = false;
                    prefsEditor.putBoolean("isPermissionGranted", false);
                    prefsEditor.commit();
                    Toast.makeText(this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    // Closes the screen, so the user has to reopen it to be asked again.
                    finish();
                }
            }
        }
    }

    /**
     * On API 23 and above, if write storage, read
     * storage or camera is not granted, it asks for those three plus READ_CONTACTS and
     * RECORD_AUDIO under code 20022. It then returns false at once, before the user answers. Below
     * API 23 it returns true without checking the grants.
     */
    boolean hasPhotoPermissions() {
        // The three checks run on every API level, but only the API 23 and above branch uses them.
        boolean writeNotGranted = false;
        boolean readNotGranted = false;
        boolean cameraNotGranted = false;
        int grantResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            writeNotGranted = true;
        }
        grantResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            readNotGranted = true;
        }
        grantResult = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            cameraNotGranted = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // We don't have permission so prompt the user
            if (writeNotGranted || readNotGranted || cameraNotGranted) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.CAMERA,
                                        Manifest.permission.READ_CONTACTS,
                                        Manifest.permission.RECORD_AUDIO         }, 20022);
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Copies selectedColor into KeyboardSettings.textColorCode, marks the color as changed and
     * saves both. It then runs the usual blocking refresh, and the toast appears with the ad step
     * at 3000 ms.
     */
    void applyTextColor(boolean isBg) {
        KeyboardSettings.textColorCode = selectedColor;
        KeyboardSettings.isColorCodeChanged = true;
        prefsEditor.putBoolean("isColorCodeChange", true);
        prefsEditor.putInt("textColorCode", KeyboardSettings.textColorCode);
        if (KeyboardSettings.isHoneycombOrLater)
            prefsEditor.apply();
        else
            prefsEditor.commit();
        showProgress();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {


            @Override
            public void run() {
                applyTheme();
                clearKeyBackgrounds();
                applyKeyBackgrounds();
            }
        }, 2000);
        h = new Handler();
        h.postDelayed(new Runnable() {
            public void run() {
                showInterstitialAd();
                Toast.makeText(getApplicationContext(), "Color Successfully Set", Toast.LENGTH_SHORT).show();
            }
        }, 3000);

    }
}
