/*
 * Tests AnimeChooseKeypadImageActivity, the keyboard look editor. setUp saves theme position 2,
 * initialises KeyboardSettings, then overrides the key colour, key and top-bar alpha and font. It
 * also writes a green portrait and a red landscape background image, and grants storage and camera
 * permissions. Helpers open the screen, advance the main looper past its timed work, tap list
 * items or send touch events to the sideways lists, and read the preview's image, pixel or
 * background colour. The tests cover several areas: a gallery or camera photo going through the
 * crop screen with request code 7, downloaded nine-patch key art, and permission refusal. They
 * also cover background and key colours from the palette or the hex picker, fonts, the
 * transparency bar, orientation switching, and the share and rate popup.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeChooseKeypadImageActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
    private AnimeChooseKeypadImageActivity activity;

    @Before
    public void setUp() throws Exception {
        // what home and the theme screens leave behind: theme 2, its key colour, font and alpha
        prefs.edit().putInt("tmpPos", 2).commit();
        // The fields below are set after initialize, so the values it loads can't replace them.
        KeyboardSettings.initialize(app);
        KeyboardSettings.textColorCode = 0xff112233;
        KeyboardSettings.keyTransparency = 128;
        KeyboardSettings.topBgTransparency = 255;
        KeyboardSettings.currentFontStyle = 3;
        // Solid 800x600 images: green for portrait, red for landscape. This lets previewPixel tell
        // which orientation's image is shown.
        image(new File(app.getFilesDir(), "keyboard_image.png"), 0x00ff00, "png");
        image(new File(app.getFilesDir(), "keyboard_image_land.png"), 0xff0000, "png");
        // Granting all three permissions lets the source picker act at once. One test denies
        // CAMERA again to take the asking path.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Writes an 800x600 image of one RGB colour through ImageIO in the given format. The 800 px
     * width is checked again after a camera photo and for the downloaded top bar.
     */
    static void image(File file, int rgb, String format) throws Exception {
        BufferedImage img = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 800; x++)
            for (int y = 0; y < 600; y++)
                img.setRGB(x, y, rgb);
        ImageIO.write(img, format, file);
    }

    // JPEG keeps colours within a few steps
    static boolean near(int pixel, int rgb) {
        // Compares the blue, green and red bytes in turn (shifts 0, 8 and 16) and ignores alpha.
        // For example, 0x3466cb is near 0x3366cc because no byte differs by more than 1.
        for (int shift = 0; shift < 24; shift += 8)
            if (Math.abs((pixel >> shift & 0xff) - (rgb >> shift & 0xff)) > 8)
                return false;
        return true;
    }

    // the look editor as home's image tile (false) or the photo notification (true) opens it
    private void open(boolean fromNotification) {
        // setup() runs create, start and resume; settle() then lets the delayed work run.
        // NotificationFlg tells the screen which entry path was used.
        activity = Robolectric.buildActivity(AnimeChooseKeypadImageActivity.class,
                new Intent().putExtra("NotificationFlg", fromNotification)).setup().get();
        settle();
    }

    // the 2 s re-render and the 3 s end of the progress dialog
    private void settle() {
        // idleFor moves the looper's clock forward, so both timed tasks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static void tap(AdapterView<?> list, int position) {
        // Idling first lets the list lay out its rows, so getChildAt can return the row at
        // position.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(position), position, position);
    }

    // a finger tap on a swatch or font of a sideways list, scrolled into view first
    private void touch(int listId, int position) {
        HorizontalListView list = view(listId);
        shadowOf(Looper.getMainLooper()).idle();
        // Pages right one list width at a time until the wanted child has been laid out.
        while (list.getChildAt(position) == null) {
            list.scrollTo(list.getScrollX() + list.getWidth(), 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View child = list.getChildAt(position);
        list.scrollTo(child.getLeft(), 0);
        // The tap's x is the child's centre in the list's visible coordinates, which is why the
        // scroll offset is subtracted; y is 5 px from the top. A down and an up 50 ms apart form
        // one tap.
        float x = (child.getLeft() + child.getRight()) / 2f - list.getScrollX();
        long now = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, 5, 0));
    }

    private void tapSourceItem(int position) {
        // The background button opens a dialog listing the sources. The tests use position 0 for
        // the camera and 1 for the gallery.
        view(R.id.btnChooseBg).performClick();
        tap(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class), position);
    }

    /**
     * Depth-first search that returns the first view, the root included, that is an instance of
     * type, or null when there is none.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v))
            return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null)
                return found;
        }
        return null;
    }

    private Bitmap preview() {
        return ((BitmapDrawable) ((ImageView) view(R.id.iv_image)).getDrawable()).getBitmap();
    }

    private int previewPixel() {
        // Reads pixel (5,5) with alpha masked off, so it can be compared with the plain RGB values
        // image() writes.
        return preview().getPixel(5, 5) & 0xffffff;
    }

    private int previewColor() {
        // Once a colour is chosen, the preview shows it as a ColorDrawable background.
        return ((ColorDrawable) view(R.id.iv_image).getBackground()).getColor();
    }

    private static void pickColor(String hex) {
        // The picker is the latest dialog. Its first EditText takes a #AARRGGBB string, and the
        // positive button confirms it.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), EditText.class).setText(hex);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private IntentForResult cropStarted() throws InterruptedException {
        // The crop screen starts only after the photo has been handled, so the test polls for it.
        // It must be AnimeImageCropActivity with request code 7.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnimeImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(7, crop.requestCode);
        return crop;
    }

    @Test
    public void galleryPhotoFromTheReminderIsCroppedAndBecomesTheKeyboardBackground() throws Exception {
        // after a reboot only the reminder service has loaded the settings before its notification
        KeyboardSettings.screenWidth = KeyboardSettings.screenHeight = 0;
        // With screen width and height zeroed, the editor opens with only what loadSettings
        // supplies.
        KeyboardSettings.loadSettings(app);
        open(true);
        // the preview: theme 2's key art at the saved alpha, the key colour and font, on the photo
        Drawable key = view(R.id.buttonq).getBackground();
        // Theme 2 uses key art key_unpresed30 at setUp's alpha 128 and top bar top_bg30. Font
        // style 3 maps to asset style4.ttf, one past the index. assertSame expects the exact
        // Typeface instance that createFromAsset gives.
        assertEquals(R.drawable.key_unpresed30, shadowOf(key).getCreatedFromResId());
        assertEquals(128, key.getAlpha());
        assertEquals(R.drawable.top_bg30, shadowOf(((LinearLayout) view(R.id.relativeChangeWight)).getBackground()).getCreatedFromResId());
        TextView label = view(R.id.textViewq);
        assertEquals(0xff112233, label.getCurrentTextColor());
        assertSame(Typeface.createFromAsset(app.getAssets(), "style4.ttf"), label.getTypeface());
        // The photo is still setUp's green portrait image.
        assertEquals(0x00ff00, previewPixel());

        // Gallery source: an ACTION_PICK is started for result.
        tapSourceItem(1);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File photo = new File(app.getCacheDir(), "picked.jpg");
        // The picked photo is a bluish 800x600 JPEG, returned to the editor as a file URI.
        image(photo, 0x3366cc, "jpeg");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        IntentForResult crop = cropStarted();
        // flg is false for a gallery source; the camera path sends true.
        assertFalse(crop.intent.getBooleanExtra("flg", true));
        AnimeImageCropActivity cropper = Robolectric.buildActivity(AnimeImageCropActivity.class, crop.intent).setup().get();
        // Saving in the crop screen sets isPhotoSet before the screen finishes. Its result code is
        // then passed back to the editor.
        cropper.findViewById(R.id.save_btn).performClick();
        waitFor(cropper::isFinishing);
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        settle();
        // JPEG shifts colours slightly, hence near() rather than equality.
        assertTrue(near(previewPixel(), 0x3366cc));

        // back re-arms the daily reminder and opens home
        shadowOf(app).clearNextStartedActivities();
        view(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The reminder repeats once a day and fires AnimeShowPhotoNotification, and a non-zero
        // CurrentMiliSeconds must be saved with it.
        ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AnimeShowPhotoNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertNotEquals(0L, prefs.getLong("CurrentMiliSeconds", 0));
        assertEquals(AnimeStartHomeActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDownloadedThemeGivesTheKeysItsNinePatchArt() throws Exception {
        // theme 1 of the downloaded folder: key art with a one-pixel border of stretch marks
        File theme = new File(app.getFilesDir(), "themes/theme1");
        // The 12x12 PNG has a 10x10 brown body inside a transparent 1 px edge, with black marks at
        // (5,0) and (0,5). Its .9.png name under drawable-mdpi lets it load as a
        // NinePatchDrawable.
        new File(theme, "drawable-mdpi").mkdirs();
        BufferedImage art = new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB);
        for (int i = 1; i < 11; i++)
            for (int j = 1; j < 11; j++)
                art.setRGB(i, j, 0xff804020);
        art.setRGB(5, 0, 0xff000000);
        art.setRGB(0, 5, 0xff000000);
        ImageIO.write(art, "png", new File(theme, "drawable-mdpi/key_unpresed.9.png"));
        image(new File(theme, "top_bg.png"), 0x204080, "png");
        KeyboardSettings.isOnlineThemeSelected = true;
        // themeRootPath is the parent themes folder, and themeIndex 1 selects its theme1
        // subfolder.
        KeyboardSettings.themeRootPath = theme.getParent();
        KeyboardSettings.themeIndex = 1;
        open(false);
        NinePatchDrawable key = (NinePatchDrawable) view(R.id.buttonq).getBackground();
        assertEquals(128, key.getAlpha());
        // top_bg.png is 800 px wide, so this intrinsic width shows the downloaded file was used
        // for the top bar.
        assertEquals(800, view(R.id.relativeChangeWight).getBackground().getIntrinsicWidth());
    }

    @Test
    public void cameraPhotoGoesToTheCropScreenForTheShownOrientation() throws Exception {
        open(false);
        // Landscape is shown before the camera is chosen, so the photo is cropped for that
        // orientation.
        view(R.id.landscapeButton).performClick();
        settle();
        tapSourceItem(0);
        IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera capture uses request code 99.
        assertEquals(99, capture.requestCode);
        // the camera writes its picture where EXTRA_OUTPUT points: the provider's temp_photo.jpeg
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", out.getAuthority());
        assertEquals("temp_photo.jpeg", out.getLastPathSegment());
        // The test writes the picture itself to the file the activity exposes. It then reports
        // success with no data intent, since the picture is read from that file.
        image(AnimeChooseKeypadImageActivity.tempPhotoFile, 0x3366cc, "jpeg");
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        IntentForResult crop = cropStarted();
        assertTrue(crop.intent.getBooleanExtra("flg", false));
        // The temp file still decodes at 800 px wide after the crop screen is started.
        assertEquals(800, android.graphics.BitmapFactory.decodeFile(AnimeChooseKeypadImageActivity.tempPhotoFile.getPath()).getWidth());
        // opened from home's tile, back only returns RESULT_OK
        view(R.id.btnBack).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // When the screen was not opened from the notification, no reminder alarm is scheduled.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }

    @Test
    public void withoutPermissionsThePickerAsksFirstAndARefusalClosesTheScreen() {
        // With CAMERA denied, choosing a source shows a toast and requests the permissions under
        // code 20022, and starts nothing else.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open(false);
        tapSourceItem(1);
        assertEquals("Please allow to read storage!", ShadowToast.getTextOfLatestToast());
        assertEquals(20022, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The third permission comes back refused (-1 is denied, 0 granted). That finishes the
        // screen and saves isPermissionGranted as false.
        activity.onRequestPermissionsResult(20022, new String[3], new int[]{0, 0, -1});
        assertTrue(activity.isFinishing());
        assertFalse(prefs.getBoolean("isPermissionGranted", true));
    }

    @Test
    public void backgroundColourFromPaletteOrPickerCoversBothOrientations() {
        open(false);
        HorizontalListView palette = view(R.id.BgColorList);
        // every swatch shows its own colour
        for (int i = 1; i < 4; i++) {
            // Each palette cell is a group whose first child has a GradientDrawable in
            // colorPalette[i]. Cell 0 is skipped because it opens the picker.
            GradientDrawable swatch = (GradientDrawable) ((ViewGroup) palette.getChildAt(i)).getChildAt(0).getBackground();
            assertEquals(activity.colorPalette[i], swatch.getColor().getDefaultColor());
        }
        touch(R.id.BgColorList, 3);
        settle();
        assertEquals("Background Color Successfully Set", ShadowToast.getTextOfLatestToast());
        // Swatch 3 saves its colour and id 3 and flags both orientations, so the landscape preview
        // later shows the same colour with no image.
        assertEquals(activity.colorPalette[3], prefs.getInt("defaultBgColor", 0));
        assertEquals(3, prefs.getInt("backgroundColorsetid", 0));
        assertTrue(prefs.getBoolean("ispotraitbgcolorchange", false) && prefs.getBoolean("islandscapebgcolorchange", false));
        assertEquals(activity.colorPalette[3], previewColor());
        assertNull(preview());

        view(R.id.landscapeButton).performClick();
        settle();
        assertEquals(activity.colorPalette[3], previewColor());
        assertNull(preview());

        // Cell 0 opens the hex picker, and a picked colour is saved with id 0.
        touch(R.id.BgColorList, 0);
        pickColor("#FF00FF00");
        settle();
        assertEquals(0xff00ff00, prefs.getInt("defaultBgColor", 0));
        assertEquals(0, prefs.getInt("backgroundColorsetid", -1));
        assertEquals(0xff00ff00, previewColor());
    }

    @Test
    public void keyColourFontAndTransparencyRestyleTheKeysAndAreSaved() {
        open(false);
        TextView label = view(R.id.textViewq);
        // The colour button reveals the key colour list. Cell 5 sets textColorCode and the label
        // colour; cell 0 opens the picker.
        view(R.id.buttonColor).performClick();
        assertEquals(View.VISIBLE, view(R.id.FontColorLayout).getVisibility());
        touch(R.id.FontColorList, 5);
        settle();
        assertEquals(activity.colorPalette[5], prefs.getInt("textColorCode", 0));
        assertEquals(activity.colorPalette[5], label.getCurrentTextColor());
        touch(R.id.FontColorList, 0);
        pickColor("#FF0000FF");
        settle();
        assertEquals(0xff0000ff, prefs.getInt("textColorCode", 0));
        assertEquals(0xff0000ff, label.getCurrentTextColor());

        view(R.id.buttonFont).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Font rows show names, and row 2 reads Serif-Bold. Tapping row 7 saves CurrFontStyle 7
        // and loads style8.ttf, again the index plus one.
        assertEquals("Serif-Bold", ((TextView) ((ViewGroup) view(R.id.FontList)).getChildAt(2).findViewById(R.id.Text)).getText().toString());
        touch(R.id.FontList, 7);
        settle();
        assertEquals(7, prefs.getInt("CurrFontStyle", 0));
        assertSame(Typeface.createFromAsset(app.getAssets(), "style8.ttf"), label.getTypeface());

        // the top bar follows at double the key alpha, capped at 255, and stops fading at 40
        SeekBar bar = view(R.id.setTranparentKeySeekBar);
        // Each pair is a key alpha and the expected top-bar alpha. 100 gives 200. 30 is below 40,
        // so the top bar keeps the previous 200. 200 doubles to 400, which is capped at 255.
        int[][] steps = {{100, 200}, {30, 200}, {200, 255}};
        for (int[] step : steps) {
            bar.setProgress(step[0]);
            // The value is saved in onStopTrackingTouch, which is called here directly, as a
            // finger release would call it.
            shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
            assertEquals(step[0], prefs.getInt("KeyTrans", 0));
            assertEquals(step[1], prefs.getInt("transparentTopbg", 0));
            assertEquals(step[0], view(R.id.buttonq).getBackground().getAlpha());
        }
        // The label shows the last alpha as a percentage: 200 of 255 is 78.4, shown as 78%.
        assertEquals("78%", ((TextView) view(R.id.percentage)).getText().toString());
    }

    @Test
    public void portraitAndLandscapeSwitchThePreviewAndItsImage() {
        open(false);
        view(R.id.landscapeButton).performClick();
        settle();
        // Landscape shows the red image with a preview weight of 4; portrait returns to green with
        // a weight of 4.5.
        assertEquals(0xff0000, previewPixel());
        assertEquals(4f, ((LinearLayout.LayoutParams) view(R.id.keyboardPreview).getLayoutParams()).weight, 0);
        view(R.id.potraitButton).performClick();
        settle();
        assertEquals(0x00ff00, previewPixel());
        assertEquals(4.5f, ((LinearLayout.LayoutParams) view(R.id.keyboardPreview).getLayoutParams()).weight, 0);
    }

    @Test
    public void popupSharesTheAppAndOpensItsStorePage() {
        open(false);
        view(R.id.btnkeyboardSetting).performClick();
        // The settings button shows a popup whose list has share at position 0 and rate at
        // position 1.
        ListView items = find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class);
        tap(items, 0);
        // Share starts a chooser wrapping an ACTION_SEND whose text ends with the package name,
        // and it closes the popup.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(app.getPackageName()));
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());

        view(R.id.btnkeyboardSetting).performClick();
        tap(find(shadowOf(app).getLatestPopupWindow().getContentView(), ListView.class), 1);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
    }
}
