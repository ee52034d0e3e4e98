/*
 * Drives the path from the theme grid to applying a downloaded theme. The test writes a theme
 * folder under files/themes/blue holding a full image, a thumbnail and a colour-code image.
 * Tapping grid position 6 opens AnimeApplyDownloadedSingleThemeActivity, and the test checks that
 * the preview shows the thumbnail rather than the full image. Pressing apply must broadcast
 * KEYBOARD_THEME_CHANGED with the folder and the colour code's centre pixel, and must update
 * KeyboardSettings and the preferences to match. Afterwards the button must be disabled, even on a
 * newly built screen, and the grid must mark only position 6 as chosen.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import torneza.online.AnimeListThemeActivityTest;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeApplyDownloadedSingleThemeActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);

    /**
     * Writes a 5x5 opaque PNG filled with colour except for the centre pixel (2,2), which gets the
     * second colour. Parent folders are created first because the theme subfolders don't exist
     * yet.
     */
    private static void writePng(File file, int colour, int centre) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        bitmap.setPixel(2, 2, centre);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * For a 5x5 bitmap this reads (5/2, 5/2) = (2,2), the same pixel writePng sets separately.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void appliesADownloadedThemeWithTheTextColourOfItsColourCode() throws Exception {
        File folder = new File(app.getFilesDir(), "themes/blue");
        // Each file is a single colour except colorcode.png. Its black body and yellow centre show
        // that only the centre pixel becomes the key text colour.
        writePng(new File(folder, "blue.png"), 0xff0000ff, 0xff0000ff);
        writePng(new File(folder, "themethumb/thumb1.png"), 0xff2040c0, 0xff2040c0);
        writePng(new File(folder, "theme0/colorcode.png"), 0xff000000, 0xffffeb3b);
        // Position 6 is expected to be the downloaded folder's entry. The started intent is kept
        // so the apply screen can be rebuilt from it later.
        AnimeListThemeActivityTest.themeGrid().performItemClick(null, 6, 6);
        Intent open = shadowOf(app).getNextStartedActivity();
        AnimeApplyDownloadedSingleThemeActivity screen = Robolectric.buildActivity(AnimeApplyDownloadedSingleThemeActivity.class, open).setup().get();
        ImageView preview = screen.findViewById(R.id.ivTheme);
        // The preview is filled after setup returns, so the test polls until a drawable appears.
        ImeHost.waitFor(() -> preview.getDrawable() != null);
        // 0xff2040c0 is the thumbnail's colour, so the preview comes from themethumb/thumb1.png
        // and not from blue.png.
        assertEquals(0xff2040c0, centre(((BitmapDrawable) preview.getDrawable()).getBitmap()));

        ImageButton apply = screen.findViewById(R.id.ApplyTheme);
        apply.performClick();
        // Lets work that the click posted to the main looper finish before the assertions read the
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast, the static settings and the preferences must all agree: the folder path
        // and 0xffffeb3b, the yellow centre of colorcode.png. selectedTheme records the thumbnail
        // path.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("KEYBOARD_THEME_CHANGED", sent.getAction());
        assertEquals(folder.getPath(), sent.getStringExtra("folderName"));
        assertEquals(0xffffeb3b, sent.getIntExtra("textColorCode", 0));
        assertTrue(KeyboardSettings.isOnlineThemeSelected);
        assertEquals(folder.getPath(), KeyboardSettings.themeRootPath);
        assertEquals(0xffffeb3b, KeyboardSettings.textColorCode);
        assertEquals(0xffffeb3b, prefs.getInt("textColorCode", 0));
        assertTrue(prefs.getBoolean("onlineThemeSelected", false));
        assertEquals(new File(folder, "themethumb/thumb1.png").getPath(), prefs.getString("selectedTheme", null));
        // The button stays disabled after applying and again on a screen rebuilt from the same
        // intent, so the applied state outlives this activity instance.
        assertFalse(apply.isEnabled());
        screen = Robolectric.buildActivity(AnimeApplyDownloadedSingleThemeActivity.class, open).setup().get();
        assertFalse(screen.findViewById(R.id.ApplyTheme).isEnabled());

        // Reopening the grid shows the check mark only on the applied entry: hidden at position 0,
        // visible at position 6.
        GridView grid = AnimeListThemeActivityTest.themeGrid();
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.VISIBLE, grid.getAdapter().getView(6, null, grid).findViewById(R.id.checkbox).getVisibility());
    }
}
