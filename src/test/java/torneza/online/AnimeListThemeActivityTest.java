/*
 * Robolectric test of the theme list screen. It seeds preferences and writes one downloaded theme
 * PNG into the app's files folder, then opens the activity through themeGrid. It checks the grid's
 * items, a thumbnail, the tick on the current theme, the banner ad, the settings popup's rate
 * action and the screens that item clicks start. Between steps the main looper is idled or
 * stepped, because the adapter, thumbnails and ads arrive through posted or background work.
 */
package torneza.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.greedygame.core.adview.general.GGAdview;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeApplyDownloadedSingleThemeActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeApplySingleThemeActivity;
import com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;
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

@RunWith(RobolectricTestRunner.class)
public class AnimeListThemeActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the theme list as home's theme tile does and waits for the grid to fill. */
    public static GridView themeGrid() throws Exception {
        // Settings are set up with the application before the activity is built, because setup()
        // runs the create and resume steps at once.
        KeyboardSettings.initialize(RuntimeEnvironment.getApplication());
        AnimeListThemeActivity list = Robolectric.buildActivity(AnimeListThemeActivity.class).setup().get();
        GridView grid = list.findViewById(R.id.gridView1);
        // setup() returns before the grid has an adapter, so this polls until one is set.
        ImeHost.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void listsBundledAndDownloadedThemesAndOpensTheirScreens() throws Exception {
        // IS_GG and IS_BANNER_GG lead to the GreedyGame banner checked below. folderName is the
        // saved theme name that the tick check relies on.
        app.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean("IS_GG", true)
                .putBoolean("IS_BANNER_GG", true).putString("folderName", "2kitty3").commit();
        // A 4x4 PNG under themes/blue acts as a downloaded theme; it becomes the grid item that
        // the click at position 6 opens.
        File theme = new File(app.getFilesDir(), "themes/blue/blue.png");
        theme.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(theme);
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        GridView grid = themeGrid();
        AnimeListThemeActivity list = AnimeListThemeActivity.instance;
        shadowOf(Looper.getMainLooper()).idle();
        // Seven items, with the downloaded theme last at position 6.
        assertEquals(7, grid.getAdapter().getCount());
        // Measuring and laying out the grid makes it create child views; without this, getChildAt
        // returns null.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.btnAlbum);
        // Polls up to 250 times at 20 ms, about 5 s, until the thumbnail is set. The sleep lets
        // background work run, and idleFor steps the main looper's clock.
        for (int i = 0; thumbnail.getDrawable() == null && i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        Bitmap album = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(0xff0d2f6b, album.getPixel(album.getWidth() / 2, album.getHeight() / 2));
        // Rebinding each row after the downloaded one was bound, as scrolling does
        for (int i = 0; i < 7; i++) {
            View tick = grid.getAdapter().getView(i, null, grid).findViewById(R.id.checkbox);
            // Only position 2 may show the tick; a tick on any other row would mean state from an
            // earlier binding carried over.
            assertEquals("position " + i, i == 2 ? View.VISIBLE : View.GONE, tick.getVisibility());
        }
        // With IS_BANNER_GG set, the bottom banner's first child is a GGAdview.
        assertTrue(((FrameLayout) list.findViewById(R.id.Bottom_Banner)).getChildAt(0) instanceof GGAdview);

        list.findViewById(R.id.btnkeyboardSetting).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.llRate).performClick();
        // The rate item must start a market: link for this app's own package and close the popup.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertFalse(popup.isShowing());

        // Position 1, a bundled theme, must open the apply screen with the theme's file name and
        // its position as extras.
        grid.performItemClick(null, 1, 1);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeApplySingleThemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1kitty2.png", next.getStringExtra("folderName"));
        assertEquals(1, next.getIntExtra("folderPosition", -1));
        // Position 6, the downloaded theme, opens the downloaded apply screen with the PNG's
        // absolute path as packName.
        grid.performItemClick(null, 6, 6);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(AnimeApplyDownloadedSingleThemeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(theme.getAbsolutePath(), next.getStringExtra("packName"));
    }
}
