/*
 * Tests applying a bundled theme through AnimeApplySingleThemeActivity, which opens when a
 * position in the theme list is tapped. The first test checks the preview image, marks a portrait
 * photo as set, applies theme 1 and answers the photo dialog positively. It then expects the saved
 * folder, thumbnail path and position, the theme's text colour from
 * AnimeSimpleIME.themeTextColors, a cleared photo flag, and the theme image written for both
 * orientations. The second test stores a real portrait photo and answers negatively, so only the
 * landscape image is replaced. Images are compared by their centre pixel.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import torneza.online.AnimeListThemeActivityTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeApplySingleThemeActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);

    /** Opens the theme list as home leaves it and taps the bundled theme at position. */
    private Intent tapTheme(int position) throws Exception {
        AnimeListThemeActivityTest.themeGrid().performItemClick(null, position, position);
        return shadowOf(app).getNextStartedActivity();
    }

    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Decodes a file in the app's files folder and returns its centre pixel, which shows whose
     * image was written there.
     */
    private int storedImage(String name) {
        return centre(BitmapFactory.decodeFile(new File(app.getFilesDir(), name).getPath()));
    }

    /**
     * Presses a button of the most recent alert dialog, then drains the main looper so the work
     * behind the answer finishes before any assertion.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appliesTheThemeAfterAskingAboutThePhotoAndShowsItApplied() throws Exception {
        Intent open = tapTheme(1);
        AnimeApplySingleThemeActivity screen = Robolectric.buildActivity(AnimeApplySingleThemeActivity.class, open).setup().get();
        ImageView preview = screen.findViewById(R.id.ivTheme);
        // Polls up to 250 times, 20 ms each, about 5 s in all. Each round advances real time and
        // the main looper's clock, because the preview appears only after both have moved on.
        for (int i = 0; preview.getDrawable() == null && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(0xff0d2f6b, centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        // With a portrait photo marked as set, apply asks about the photo. The positive answer is
        // expected to clear this flag and overwrite both orientations.
        KeyboardSettings.portraitPhotoSet = true;
        ImageButton apply = screen.findViewById(R.id.ApplyTheme);
        apply.performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Theme 1 is expected to use folder "1kitty2" and thumbnail "1kitty2/kitty2 1.png". Both
        // tmpPos and selectedPosition record position 1.
        assertEquals("1kitty2", prefs.getString("folderName", null));
        assertEquals("1kitty2/kitty2 1.png", prefs.getString("selectedTheme", null));
        assertEquals(1, prefs.getInt("tmpPos", -1));
        assertEquals(AnimeSimpleIME.themeTextColors[1], prefs.getInt("textColorCode", 0));
        assertFalse(prefs.getBoolean("isPhotoSet", true));
        assertEquals(1, KeyboardSettings.selectedPosition);
        assertEquals(AnimeSimpleIME.themeTextColors[1], KeyboardSettings.textColorCode);
        assertFalse(KeyboardSettings.portraitPhotoSet);
        assertEquals(0xff0d2f6b, storedImage("keyboard_image.png"));
        assertEquals(0xff0d2f6b, storedImage("keyboard_image_land.png"));
        assertFalse(apply.isEnabled());
        // The button switches to the applied drawable. A screen rebuilt for the same theme starts
        // disabled.
        assertEquals(R.drawable.applied, shadowOf(apply.getBackground()).getCreatedFromResId());

        screen = Robolectric.buildActivity(AnimeApplySingleThemeActivity.class, open).setup().get();
        assertFalse(screen.findViewById(R.id.ApplyTheme).isEnabled());
    }

    @Test
    public void keepingThePortraitPhotoThemesOnlyLandscape() throws Exception {
        // An 8x8 magenta photo is saved as the portrait background, and isPhotoSet is committed
        // synchronously before the screen is built.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xffff00ff);
        FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "keyboard_image.png"));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        prefs.edit().putBoolean("isPhotoSet", true).commit();
        Intent open = tapTheme(3);
        Robolectric.buildActivity(AnimeApplySingleThemeActivity.class, open).setup().get()
                .findViewById(R.id.ApplyTheme).performClick();
        // The negative answer keeps the photo: portrait stays magenta and isPhotoSet stays true.
        // Landscape gets theme 3's image (centre 0xff7f0000), and the text colour still follows
        // theme 3.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean("isPhotoSet", false));
        assertEquals(0xffff00ff, storedImage("keyboard_image.png"));
        assertEquals(0xff7f0000, storedImage("keyboard_image_land.png"));
        assertEquals(AnimeSimpleIME.themeTextColors[3], KeyboardSettings.textColorCode);
    }
}
