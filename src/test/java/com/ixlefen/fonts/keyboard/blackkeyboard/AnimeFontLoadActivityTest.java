/*
 * Drives the font picker screen under Robolectric and checks what each tap and the back button
 * leave behind. Each test builds the activity through start, which passes the fontflg extra. The
 * tests read rows straight from the grid's adapter, click row containers and the back view, then
 * check three things: the stored CurrFontStyle index, which label is drawn in black, and whether
 * back only finishes or also opens home.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.GridView;
import android.widget.TextView;

import com.manager.AnimeStartHomeActivity;
import com.manager.ad_preferences.AllPreferenceKeys;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeFontLoadActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * toHome goes in as the fontflg extra. With false, back finishes with RESULT_OK and starts
     * nothing; with true, it also starts AnimeStartHomeActivity. The two tests check these cases.
     */
    private AnimeFontLoadActivity start(boolean toHome) {
        Intent intent = new Intent(context, AnimeFontLoadActivity.class).putExtra("fontflg", toHome);
        return Robolectric.buildActivity(AnimeFontLoadActivity.class, intent).setup().get();
    }

    /**
     * Asks the adapter for a new row with no recycled view, so each call shows the adapter's
     * selection at that moment rather than a view built before the last tap.
     */
    private TextView label(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.textlang);
    }

    @Test
    public void tapPicksAFontDrawnInItsOwnTypefaceAndBackReturnsOk() {
        AnimeFontLoadActivity activity = start(false);
        GridView grid = activity.findViewById(R.id.fontlist);
        // 33 fonts are expected. Row 0 keeps Typeface.DEFAULT, and rows 1 to 32 each use some face
        // other than the default.
        assertEquals(33, grid.getAdapter().getCount());
        assertEquals(Typeface.DEFAULT, label(grid, 0).getTypeface());
        for (int i = 1; i < 33; i++)
            assertNotEquals(Typeface.DEFAULT, label(grid, i).getTypeface());
        assertEquals(0xFF000000, label(grid, 0).getCurrentTextColor());
        // The click goes to the row container rlLang, not the label. It stores 5 under
        // CurrFontStyle and moves the black label from row 0 to row 5; row 0 turns white.
        grid.getAdapter().getView(5, null, grid).findViewById(R.id.rlLang).performClick();
        assertEquals(5, context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE).getInt("CurrFontStyle", -1));
        assertEquals(0xFF000000, label(grid, 5).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, label(grid, 0).getCurrentTextColor());
        activity.findViewById(R.id.BackButton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // With fontflg false, back must not start any activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOpensHomeWhenAsked() {
        AnimeFontLoadActivity activity = start(true);
        activity.findViewById(R.id.BackButton).performClick();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(AnimeStartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
