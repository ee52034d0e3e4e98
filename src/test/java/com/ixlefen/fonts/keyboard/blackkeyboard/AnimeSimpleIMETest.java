/*
 * Runs the app's input method against a real EditText in a plain Activity, with native graphics so
 * layout and text measurement happen. show attaches the keyboard through ImeHost and reaches the
 * service through the static AnimeSimpleIME.inputService. press sends one key code, and click taps
 * a view in the input view and then idles. The tests cover typing and the editor action,
 * dictionary suggestions and hints, the emoji panel, and the language and layout menus. They also
 * cover the search button, key sound and vibration, and the stored colours, font and background
 * image.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;

import app.emoji.SmileyEmojis;
import app.emoji.SportsEmojis;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnimeSimpleIMETest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();
    private EditText field;
    private View view;

    /** Writes a language's dictionary file where the app keeps them, one word a line. */
    public static void writeDictionary(String name, String words) throws Exception {
        File dictionaries = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dictionaries");
        dictionaries.mkdirs();
        Files.write(new File(dictionaries, name).toPath(), words.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() {
        // A bare Activity hosts the field, so none of the app's screens run before the keyboard
        // does.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        field = new EditText(activity);
        activity.setContentView(field);
    }

    private AnimeSimpleIME show() throws Exception {
        view = ImeHost.show(field);
        // The service is reached through its static instance field, set once ImeHost has shown the
        // input view.
        return (AnimeSimpleIME) AnimeSimpleIME.inputService;
    }

    private void click(int id) {
        view.findViewById(id).performClick();
        // Idles after the click so UI changes posted by it finish before the asserts.
        ImeHost.idle();
    }

    @Test
    public void keysTypeIntoTheFieldEnterIsItsActionAndCloseHides() throws Exception {
        // A one-element array lets the lambda record the action id, and returning id > 0 consumes
        // any real action.
        final int[] action = {0};
        field.setSingleLine();
        field.setImeOptions(EditorInfo.IME_ACTION_GO);
        field.setOnEditorActionListener((v, id, event) -> (action[0] = id) > 0);
        AnimeSimpleIME ime = show();
        // Trace: shift makes only the next letter capital, giving "Hi". x is typed and deleted,
        // and a space, a delete and a space leave one space. Mode change types 1 from the symbols,
        // the second mode change returns to letters for a, and done fires the action.
        for (int code : new int[]{Keyboard.KEYCODE_SHIFT, 'h', 'i', 'x', Keyboard.KEYCODE_DELETE, ' ',
                Keyboard.KEYCODE_DELETE, ' ', Keyboard.KEYCODE_MODE_CHANGE, '1', Keyboard.KEYCODE_MODE_CHANGE, 'a',
                Keyboard.KEYCODE_DONE})
            press(code);
        assertEquals("Hi 1a", field.getText().toString());
        // In a single-line field set to IME_ACTION_GO, the done key sends that action and inserts
        // no newline.
        assertEquals(EditorInfo.IME_ACTION_GO, action[0]);
        assertTrue(ime.isInputViewShown());
        click(R.id.closeButton);
        assertFalse(ime.isInputViewShown());
    }

    @Test
    public void enterInAMultiLineFieldStartsANewLine() throws Exception {
        show();
        press('a');
        press(Keyboard.KEYCODE_DONE);
        // In a multi-line field, the same done key inserts a newline instead.
        assertEquals("a\n", field.getText().toString());
    }

    @Test
    public void aSuggestionTapReplacesTheTypedWordAndWithNoMatchThePredictedWordCommits() throws Exception {
        // a keyboard process where no screen of the app ran: it loads the current language's words
        writeDictionary("English.txt", "cat\nhello\nhelp\n");
        AnimeSimpleIME ime = show();
        // Loading is not finished when show returns, so the test waits until all three words are
        // in the list.
        ImeHost.waitFor(() -> KeyboardSettings.dictionaryWords.size() == 3);
        press('h');
        press('e');
        press('l');
        // hel matches hello and help, so exactly two suggestions appear, with hello first.
        ImeHost.waitFor(() -> ime.suggestionList.getChildCount() == 2);
        assertEquals(View.VISIBLE, ime.suggestionList.getVisibility());
        View hello = ime.suggestionList.getChildAt(0);
        assertEquals("hello", ((TextView) hello.findViewById(R.id.textView1)).getText().toString());
        hello.performClick();
        // The tap replaces the partial hel with hello plus a space, and the top buttons show
        // again.
        assertEquals("hello ", field.getText().toString());
        assertEquals(View.VISIBLE, ime.topButtons.getVisibility());

        for (char c : "caxt".toCharArray())
            press(c);
        // caxt matches no word, so the hint list shows one predicted word. Picking it commits cat
        // and a space after the earlier text.
        ImeHost.waitFor(() -> ime.hintList.getVisibility() == View.VISIBLE && ime.hintList.getChildCount() == 1);
        ime.hintList.performItemClick(ime.hintList.getChildAt(0), 0, 0);
        assertEquals("hello cat ", field.getText().toString());
    }

    @Test
    public void anEmojiTapCommitsItAndAbcGoesBackToTheKeys() throws Exception {
        AnimeSimpleIME ime = show();
        click(R.id.emojiButton);
        assertEquals(View.VISIBLE, ime.emojiPanel.getVisibility());
        // each glyph shows whole in its cell
        TextView cell = (TextView) ime.emojiGrid.getChildAt(1);
        // The first text line must fit within the cell width minus its padding, so the glyph is
        // not clipped.
        assertTrue(cell.getLayout().getLineWidth(0) <= cell.getWidth() - cell.getTotalPaddingLeft() - cell.getTotalPaddingRight());
        // Taps position 1 of the smiley tab, then position 0 of the sports tab; both emoji are
        // committed in tap order.
        ime.emojiGrid.performItemClick(cell, 1, 1);
        click(R.id.sportsTab);
        ime.emojiGrid.performItemClick(ime.emojiGrid.getChildAt(0), 0, 0);
        assertEquals(SmileyEmojis.smileys[1].getEmoji() + SportsEmojis.sports[0].getEmoji(), field.getText().toString());
        click(R.id.abcButton);
        assertEquals(View.GONE, ime.emojiPanel.getVisibility());
        assertEquals(View.VISIBLE, ime.keyboardView.getVisibility());
    }

    @Test
    public void aLanguageFromTheMenuShowsItsLettersAndLoadsItsDictionary() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0);
        // Three languages are stored as name.row, so choosing Russian below sets CurrLang to 31.
        prefs.edit().putString("SelectedLanguages", "[\"English.0\",\"Russian.31\",\"Japanese.21\"]").commit();
        writeDictionary("Russian.txt", "мир\n");
        writeDictionary("English.txt", "hello\n");
        // a contact's name that boot imported
        KeyboardSettings.dictionaryWords.add("Ann");
        AnimeSimpleIME ime = show();
        click(R.id.MenuButton);
        GridView languages = view.findViewById(R.id.languageGrid);
        assertEquals("Russian", ((TextView) languages.getChildAt(1)).getText().toString());
        languages.getChildAt(1).performClick();
        ImeHost.idle();
        // Russian's first key is й, and picking a language also closes the menu.
        assertEquals("й", ime.keyboardView.getKeyboard().getKeys().get(0).label.toString());
        assertEquals(View.GONE, ime.menuPanel.getVisibility());
        assertEquals(31, prefs.getInt("CurrLang", -1));
        assertEquals("Russian", prefs.getString("SelectLangName", null));
        ImeHost.waitFor(() -> KeyboardSettings.dictionaryWords.contains("мир"));
        // The imported name stays first, ahead of the loaded language's words.
        assertEquals(Arrays.asList("Ann", "мир"), KeyboardSettings.dictionaryWords);
        press('й');
        assertEquals("й", field.getText().toString());

        // another language's words replace these; the imported name stays
        click(R.id.MenuButton);
        ((GridView) view.findViewById(R.id.languageGrid)).getChildAt(0).performClick();
        ImeHost.waitFor(() -> KeyboardSettings.dictionaryWords.contains("hello"));
        assertEquals(Arrays.asList("Ann", "hello"), KeyboardSettings.dictionaryWords);

        click(R.id.MenuButton);
        ((GridView) view.findViewById(R.id.layoutGrid)).getChildAt(2).performClick();
        ImeHost.idle();
        // Japanese has five rows: the last starts four fifths down
        Keyboard keys = ime.keyboardView.getKeyboard();
        assertEquals("あ", keys.getKeys().get(0).label.toString());
        Keyboard.Key last = keys.getKeys().get(keys.getKeys().size() - 1);
        // Rows sit at multiples of the integer row height. For example, a 250-pixel keyboard has
        // 50-pixel rows and its last row at y 200.
        assertEquals(4 * (keys.getHeight() / 5), last.y);
    }

    @Test
    public void theSearchButtonOpensTheSearchScreen() throws Exception {
        show();
        click(R.id.searchButton);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AnimeSearchGoogleActivity.class.getName(), intent.getComponent().getClassName());
        // NEW_TASK must be set because a service, not an activity, starts this screen.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Counts playSoundEffect calls instead of playing sound, for the test that enables this
     * shadow.
     */
    @Implements(AudioManager.class)
    public static class ShadowKeySound extends ShadowAudioManager {
        /**
         * A static counter, reset at the start of that test.
         */
        static int sounds;

        @Implementation
        protected void playSoundEffect(int effectType, float volume) {
            sounds++;
        }
    }

    @Test
    @Config(shadows = ShadowKeySound.class)
    public void keySoundAndVibrationFollowTheSoundSettings() throws Exception {
        ShadowKeySound.sounds = 0;
        show();
        press('a');
        // With the sound and vibration flags off, a key press plays nothing and does not vibrate.
        assertEquals(0, ShadowKeySound.sounds);
        assertFalse(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        KeyboardSettings.isSoundOn = KeyboardSettings.isVibrateOn = true;
        press('b');
        assertEquals(1, ShadowKeySound.sounds);
        // Once both static flags are on, one key press plays one sound and vibrates for 30 ms.
        assertEquals(30, shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void theInputViewWearsTheStoredLook() throws Exception {
        // Stores portrait colour mode with a red background, yellow key text, key alpha 100, top
        // bar alpha 120, font index 2 and tmpPos 3.
        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean("ispotraitbgcolorchange", true)
                .putInt("defaultBgColor", Color.RED).putInt("textColorCode", Color.YELLOW).putInt("KeyTrans", 100)
                .putInt("transparentTopbg", 120).putInt("CurrFontStyle", 2).putInt("tmpPos", 3).commit();
        AnimeSimpleIME ime = show();
        assertEquals(Color.RED, ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(Color.YELLOW, ime.keyPaint.getColor());
        // With tmpPos 3 the key background is made from key_unpresed40, with the stored KeyTrans
        // as its alpha.
        assertEquals(R.drawable.key_unpresed40, shadowOf(ime.keyBackground).getCreatedFromResId());
        assertEquals(100, ime.keyBackground.getAlpha());
        assertEquals(120, view.findViewById(R.id.topBar).getBackground().getAlpha());
        // Font index 2 loads the asset style3.ttf. assertSame needs the typeface object the
        // keyboard holds to be the one createFromAsset returns here.
        assertSame(Typeface.createFromAsset(context.getAssets(), "style3.ttf"), ime.keyPaint.getTypeface());

        context.getSharedPreferences(AllPreferenceKeys.PREF_KEY, 0).edit().putBoolean("ispotraitbgcolorchange", false).commit();
        // Both the pref and the static flag are cleared, so the next show does not use the colour
        // background.
        KeyboardSettings.isPortraitBgColorChanged = false;
        // Writes a 4x4 PNG as the portrait keyboard image; the next show must use it as a
        // BitmapDrawable background.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "keyboard_image.png"))) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        show();
        assertTrue(view.getBackground() instanceof BitmapDrawable);
    }
}
