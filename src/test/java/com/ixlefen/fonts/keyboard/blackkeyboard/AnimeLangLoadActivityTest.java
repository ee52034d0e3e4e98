/*
 * Tests the language picker screen. Before each test the storage dir is set and the activity is
 * built. Rows are then fetched fresh from the grid adapter and tapped; a row counts as marked when
 * its label is opaque black. Taps toggle entries in the stored SelectedLanguages JSON list and
 * update the current-language prefs and statics. The done helper clicks Done and then polls the
 * main looper until the expected dictionary words appear or the wait runs out.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIMETest.writeDictionary;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimeLangLoadActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();
    private AnimeLangLoadActivity activity;
    private GridView grid;

    @Before
    public void firstUse() {
        // Assigned before setupActivity, so the static path is in place when the activity is
        // created.
        KeyboardSettings.storagePath = KeyboardSettings.getStorageDir(context);
        activity = Robolectric.setupActivity(AnimeLangLoadActivity.class);
        grid = activity.findViewById(R.id.listlang);
    }

    private View row(int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    private void tap(int position) {
        row(position).findViewById(R.id.rl_lang).performClick();
    }

    private boolean marked(int position) {
        // A selected row draws its label in opaque black; any other colour counts as unmarked.
        return ((TextView) row(position).findViewById(R.id.textlang)).getCurrentTextColor() == 0xFF000000;
    }

    @Test
    public void tapAddsALanguageAndDoneLoadsItsDictionary() throws Exception {
        assertEquals(52, grid.getAdapter().getCount());
        // On first use, rows 0 to 2, the three English layouts, are preselected and French at row
        // 11 is not.
        assertTrue(marked(0) && marked(1) && marked(2) && !marked(11));
        tap(11);
        assertTrue(marked(11));
        SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        // Entries are stored as name.row in the order they were chosen. The newly added French
        // becomes current: CurrLang holds its row 11 and SelectLangName its name.
        assertEquals("[\"English.0\",\"English(AZERTY).1\",\"English(QWERTZ).2\",\"French.11\"]",
                prefs.getString("SelectedLanguages", ""));
        assertEquals(11, prefs.getInt("CurrLang", -1));
        assertEquals(3, prefs.getInt("SelectLang", -1));
        assertEquals("French", prefs.getString("SelectLangName", ""));

        writeDictionary("French.txt", "bonjour\nmerci\n");
        done(Arrays.asList("bonjour", "merci"));
    }

    @Test
    public void neverRemovesTheLastLanguageAndAVariantLoadsItsBaseDictionary() throws Exception {
        // Rows 0 and 1 can be deselected, but the tap on row 2 leaves it selected because it is
        // the only one left.
        tap(0);
        tap(1);
        tap(2);
        assertEquals(Arrays.asList("English(QWERTZ).2"), KeyboardSettings.selectedLanguages);
        assertTrue(marked(2) && !marked(0) && !marked(1));
        // layoutType takes the QWERTZ row 2, while the language name drops the (QWERTZ) suffix, so
        // English.txt is the file Done loads.
        assertEquals(2, KeyboardSettings.layoutType);
        assertEquals("English", KeyboardSettings.selectedLanguageName);
        writeDictionary("English.txt", "hello\n");
        done(Arrays.asList("hello"));
    }

    @Test
    public void doneWithoutTheDictionaryFileLoadsNothing() throws Exception {
        // No dictionary file is written in this test, so the word already in the list must come
        // through Done unchanged.
        KeyboardSettings.dictionaryWords.add("kept");
        done(Arrays.asList("kept"));
    }

    // taps Done, which closes the screen, and waits for the dictionary load it may start
    private void done(List<String> words) throws Exception {
        activity.findViewById(R.id.button1).performClick();
        // Polls at least 10 times, about 200 ms, so that an unwanted change has time to show. It
        // polls at most 250 times, about 5 s, while waiting for the expected words, and idles the
        // main looper each pass so posted work runs.
        for (int i = 0; i < 250 && (i < 10 || !words.equals(KeyboardSettings.dictionaryWords)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(words, KeyboardSettings.dictionaryWords);
        assertTrue(activity.isFinishing());
    }
}
