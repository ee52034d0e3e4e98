/*
 * Runs the keyboard service: it builds an input view with a custom-drawn KeyboardView, a top bar
 * and emoji and menu panels, then restyles and resets it each time input starts, and turns key
 * presses into edits on the current input connection. Letters typed outside the symbols layout
 * build the composing word, and updateCandidates then swaps the top buttons for dictionary
 * suggestions filtered by it. The other keys, apart from shift, delete and mode change, finish
 * that word, and so does commitWord. KeyboardSettings supplies every stored choice, and the static
 * inputService lets commitWord reach the running instance.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;

import java.util.ArrayList;

import app.emoji.Emoji;
import app.emoji.SmileyEmojis;
import app.emoji.SportsEmojis;
import app.emoji.SymbolEmojis;
import app.suggest.HintSuggestionAdapter;
import app.suggest.LanguageAdapter;
import app.suggest.LayoutButtonAdapter;
import app.suggest.SuggestionAdapter;
import ninepatch.NinePatchHelper;

/**
 * The keyboard: a top bar (menu, emoji, search, close; the suggestions while a word is typed) over
 * the current language's keys, drawn in the stored look. The word being typed is composing text.
 */
public class AnimeSimpleIME extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Set in onCreate to the running service; commitWord casts it back to AnimeSimpleIME, so it
     * stays null until this service has been created.
     */
    public static InputMethodService inputService;
    /** Key text colour of each bundled theme, by position; the same order as keyArt. */
    public static int[] themeTextColors = {Color.WHITE, Color.WHITE, Color.BLACK, Color.WHITE, Color.BLACK,
            Color.WHITE, Color.BLACK, Color.WHITE, Color.WHITE, Color.WHITE};
    /** One layout per language of AnimeLangLoadActivity's list, in its order (layoutType). */
    static final int[] layouts = {R.xml.kbd_english, R.xml.kbd_english_azerty, R.xml.kbd_english_qwertz,
            R.xml.kbd_arabic, R.xml.kbd_bulgarian, R.xml.kbd_catalan, R.xml.kbd_croatian, R.xml.kbd_czech,
            R.xml.kbd_danish, R.xml.kbd_dutch, R.xml.kbd_dutch_belgie, R.xml.kbd_french, R.xml.kbd_finnish,
            R.xml.kbd_georgian, R.xml.kbd_german, R.xml.kbd_greek, R.xml.kbd_hebrew, R.xml.kbd_hindi,
            R.xml.kbd_hungarian, R.xml.kbd_indonesian, R.xml.kbd_italian, R.xml.kbd_japanese, R.xml.kbd_korean,
            R.xml.kbd_korean_hangul, R.xml.kbd_lithuanian, R.xml.kbd_malay, R.xml.kbd_norwegian,
            R.xml.kbd_persian, R.xml.kbd_polish, R.xml.kbd_portuguese, R.xml.kbd_romanian, R.xml.kbd_russian,
            R.xml.kbd_serbian, R.xml.kbd_spanish, R.xml.kbd_slovak, R.xml.kbd_swedish, R.xml.kbd_tagalog,
            R.xml.kbd_thai, R.xml.kbd_turkish, R.xml.kbd_turkish_f, R.xml.kbd_ukrainian, R.xml.kbd_urdu,
            R.xml.kbd_vietnamese, R.xml.kbd_cangjie, R.xml.kbd_zhuyin, R.xml.kbd_quick, R.xml.kbd_belarusian,
            R.xml.kbd_estonian, R.xml.kbd_icelandic, R.xml.kbd_kirghiz, R.xml.kbd_latvian, R.xml.kbd_macedonian};
    /**
     * Unpressed key art of the bundled themes, indexed by KeyboardSettings.selectedPosition in
     * applyLook; with ten entries, a position outside 0 to 9 throws there.
     */
    static final int[] keyArt = {R.drawable.key_unpresed10, R.drawable.key_unpresed20, R.drawable.key_unpresed30,
            R.drawable.key_unpresed40, R.drawable.key_unpresed50, R.drawable.key_unpresed60,
            R.drawable.key_unpresed70, R.drawable.key_unpresed80, R.drawable.key_unpresed90,
            R.drawable.key_unpresed100};
    /**
     * Top bar art for the same bundled themes, read with the same index as keyArt.
     */
    static final int[] topArt = {R.drawable.top_bg10, R.drawable.top_bg20, R.drawable.top_bg30, R.drawable.top_bg40,
            R.drawable.top_bg50, R.drawable.top_bg60, R.drawable.top_bg70, R.drawable.top_bg80,
            R.drawable.top_bg90, R.drawable.top_bg100};

    /**
     * Looked up once in onCreateInputView; every method that touches these views relies on that
     * having run first.
     */
    View inputView, topButtons, emojiPanel, menuPanel;
    /**
     * Built in code rather than inflated, so that drawKeys can take over its drawing.
     */
    KeyboardView keyboardView;
    /**
     * suggestionList shows dictionary words filtered by the typed word; hintList shows the single
     * word from showCandidatesIfReady.
     */
    HorizontalListView suggestionList, hintList;
    GridView emojiGrid;
    /**
     * The hint adapter holds this very list, so it is cleared and refilled in place and never
     * replaced.
     */
    ArrayList<String> hints = new ArrayList<>();
    /**
     * Mirrors the composing text shown in the editor; it is emptied when a word is committed, when
     * a non-letter key is pressed and when new input starts.
     */
    StringBuilder composing = new StringBuilder();
    /**
     * Set by applyLook and reused for every key in drawKeys, with only its bounds changed per key.
     */
    Drawable keyBackground;
    /**
     * applyLook sets the typeface, colour and alignment; drawKeys sets the size for each key.
     */
    Paint keyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * True while the symbols layout is shown; letters are then committed directly instead of being
     * composed.
     */
    boolean symbols;

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before anything else so that static callers such as commitWord can reach this
        // instance.
        inputService = this;
        KeyboardSettings.loadSettings(this);
        // Started in a process where no screen of the app ran: the current language's words, as
        // boot loads them.
        if (KeyboardSettings.dictionaryWords.isEmpty())
            AnimeStartBootKeypadActivity.loadLanguageDictionary(this);
    }

    @Override
    public View onCreateInputView() {
        inputView = getLayoutInflater().inflate(R.layout.keyboard_input_view, null);
        // onDraw skips super, so nothing but drawKeys' art, icons and labels is painted for the
        // keys.
        keyboardView = new KeyboardView(this, null) {
            @Override
            public void onDraw(Canvas canvas) {
                drawKeys(canvas, getKeyboard());
            }
        };
        // A transparent background lets the photo or colour set on inputView show behind the keys.
        keyboardView.setBackgroundColor(Color.TRANSPARENT);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        ((FrameLayout) inputView.findViewById(R.id.keysFrame)).addView(keyboardView, 0);
        topButtons = inputView.findViewById(R.id.topButtons);
        emojiPanel = inputView.findViewById(R.id.emojiPanel);
        menuPanel = inputView.findViewById(R.id.menuPanel);
        emojiGrid = (GridView) inputView.findViewById(R.id.emojiGrid);
        suggestionList = (HorizontalListView) inputView.findViewById(R.id.suggestionList);
        hintList = (HorizontalListView) inputView.findViewById(R.id.hintList);
        // The adapter is given the hints list itself, so later changes to it only need
        // notifyDataSetChanged.
        hintList.setAdapter(new HintSuggestionAdapter(this, hints, KeyboardSettings.screenWidth,
                KeyboardSettings.dpToPx(this, 44)));
        hintList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                commitWord(hints.get(position));
            }
        });
        emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid items are the strings built in showEmojis, committed as they are.
                getCurrentInputConnection().commitText((String) parent.getItemAtPosition(position), 1);
            }
        });
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTopButton(v.getId());
            }
        };
        // All eight buttons go through onTopButton; the emoji button and the three tabs reach its
        // last branch.
        for (int id : new int[]{R.id.MenuButton, R.id.emojiButton, R.id.searchButton, R.id.closeButton,
                R.id.abcButton, R.id.smileyTab, R.id.sportsTab, R.id.symbolTab})
            inputView.findViewById(id).setOnClickListener(click);
        return inputView;
    }

    @Override
    public void onStartInputView(EditorInfo info, boolean restarting) {
        super.onStartInputView(info, restarting);
        // Drops any word left over from the previous field before the suggestions are rebuilt.
        composing.setLength(0);
        // A fresh adapter each time, so suggestions use the dictionary as it is now.
        suggestionList.setAdapter(new SuggestionAdapter(this, KeyboardSettings.dictionaryWords));
        // The look is applied before the layout is built and shown.
        applyLook();
        resetToDefaultLanguage();
    }

    void onTopButton(int id) {
        if (id == R.id.MenuButton) {
            // A second press on the menu button returns to the keys.
            if (menuPanel.getVisibility() == View.VISIBLE) {
                showPanel(keyboardView);
                return;
            }
            ((GridView) inputView.findViewById(R.id.languageGrid))
                    .setAdapter(new LanguageAdapter(this, KeyboardSettings.selectedLanguages));
            ((GridView) inputView.findViewById(R.id.layoutGrid))
                    .setAdapter(new LayoutButtonAdapter(this, KeyboardSettings.selectedLanguages));
            showPanel(menuPanel);
        } else if (id == R.id.closeButton) {
            requestHideSelf(0);
        } else if (id == R.id.searchButton) {
            // A service has no task of its own, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            startActivity(new Intent(this, AnimeSearchGoogleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (id == R.id.abcButton) {
            showPanel(keyboardView);
        } else {
            // The emoji button, the smiley tab and any other id get the smileys; the sports and
            // symbol tabs get their own sets.
            showEmojis(id == R.id.sportsTab ? SportsEmojis.sports : id == R.id.symbolTab ? SymbolEmojis.symbols
                    : SmileyEmojis.smileys);
        }
    }

    void showEmojis(Emoji[] emojis) {
        // Each Emoji becomes the string it commits, so the ArrayAdapter can show it and the grid
        // click can commit it.
        ArrayList<String> texts = new ArrayList<>();
        for (Emoji emoji : emojis)
            texts.add(emoji.getEmoji());
        emojiGrid.setAdapter(new ArrayAdapter<>(this, R.layout.emoji_item, texts));
        showPanel(emojiPanel);
    }

    /** Shows one of the keys, the emoji panel and the menu; the keys keep their place. */
    void showPanel(View panel) {
        keyboardView.setVisibility(panel == keyboardView ? View.VISIBLE : View.INVISIBLE);
        // Hidden panels are GONE and take no space, while the keys only go INVISIBLE.
        emojiPanel.setVisibility(panel == emojiPanel ? View.VISIBLE : View.GONE);
        menuPanel.setVisibility(panel == menuPanel ? View.VISIBLE : View.GONE);
    }

    boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The stored height, or the crop screen's default (a third of the screen, half in landscape). */
    int keyboardHeight() {
        int height = isLandscape() ? KeyboardSettings.landscapeKeyboardHeight : KeyboardSettings.portraitKeyboardHeight;
        // A stored height of zero or less counts as unset. For example, a 1920 px tall portrait
        // screen gives 640 px, and a 1080 px landscape screen gives 540 px.
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels / (isLandscape() ? 2 : 3);
    }

    /** Photo or colour, the theme's key and top art with their transparencies, text colour and font. */
    void applyLook() {
        boolean land = isLandscape();
        // Each orientation has its own flag; when it is set, a solid colour replaces the saved
        // photo for that orientation.
        if (land ? KeyboardSettings.isLandscapeBgColorChanged : KeyboardSettings.isPortraitBgColorChanged)
            inputView.setBackgroundColor(KeyboardSettings.defaultBgColor);
        else
            inputView.setBackground(Drawable.createFromPath(KeyboardSettings.getStorageDir(this)
                    + (land ? "/keyboard_image_land.png" : "/keyboard_image.png")));
        Drawable topBackground;
        if (!KeyboardSettings.isOnlineThemeSelected) {
            // mutate keeps the alpha set below from changing the drawable shared by other users of
            // the same resource.
            keyBackground = getResources().getDrawable(keyArt[KeyboardSettings.selectedPosition]).mutate();
            topBackground = getResources().getDrawable(topArt[KeyboardSettings.selectedPosition]).mutate();
        } else {
            // For example, themeIndex 3 gives themeRootPath + "/theme3/", from which the
            // nine-patch key art and the top image are read.
            String folder = KeyboardSettings.themeRootPath + "/theme" + KeyboardSettings.themeIndex + "/";
            keyBackground = NinePatchHelper.createDrawable(getResources(),
                    BitmapFactory.decodeFile(folder + "drawable-xhdpi/key_unpresed.9.png"), null);
            topBackground = Drawable.createFromPath(folder + "top_bg.png");
        }
        // The stored transparencies are used as drawable alpha, which Drawable.setAlpha reads as 0
        // to 255.
        keyBackground.setAlpha(KeyboardSettings.keyTransparency);
        topBackground.setAlpha(KeyboardSettings.topBgTransparency);
        inputView.findViewById(R.id.topBar).setBackground(topBackground);
        try {
            // Any failure here, such as a missing asset or an index beyond fontAssetPaths, falls
            // back to bold.
            keyPaint.setTypeface(Typeface.createFromAsset(getAssets(), KeyboardSettings.fontAssetPaths[KeyboardSettings.currentFontStyle]));
        } catch (Exception e) {
            keyPaint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        keyPaint.setColor(KeyboardSettings.textColorCode);
        keyPaint.setTextAlign(Paint.Align.CENTER);
        for (int id : new int[]{R.id.MenuButton, R.id.emojiButton, R.id.searchButton, R.id.closeButton})
            ((ImageButton) inputView.findViewById(id)).setColorFilter(KeyboardSettings.textColorCode, PorterDuff.Mode.SRC_IN);
        // The height is set on the layout params directly; an orientation change picks the other
        // stored height at the next input start.
        inputView.findViewById(R.id.keysFrame).getLayoutParams().height = keyboardHeight();
    }

    /** Each key: the theme's key art, then its icon tinted with the text colour, or its label. */
    void drawKeys(Canvas canvas, Keyboard keyboard) {
        for (Keyboard.Key key : keyboard.getKeys()) {
            // A 2 px inset on each side leaves gaps between keys. For example, a 100 × 60 key at
            // (0, 0) gets the bounds (2, 2, 98, 58).
            keyBackground.setBounds(key.x + 2, key.y + 2, key.x + key.width - 2, key.y + key.height - 2);
            keyBackground.draw(canvas);
            // Half the key's shorter side; for that 100 × 60 key this is 30.
            int size = Math.min(key.width, key.height) / 2;
            if (key.icon != null) {
                key.icon.setColorFilter(keyPaint.getColor(), PorterDuff.Mode.SRC_IN);
                // Centres a square icon of that size; for the example key it spans x 35 to 65 and
                // y 15 to 45.
                key.icon.setBounds(key.x + (key.width - size) / 2, key.y + (key.height - size) / 2,
                        key.x + (key.width + size) / 2, key.y + (key.height + size) / 2);
                key.icon.draw(canvas);
            } else if (key.label != null) {
                // Shift changes only how labels are drawn here; onKey decides what is actually
                // typed.
                String label = keyboard.isShifted() ? key.label.toString().toUpperCase() : key.label.toString();
                // Labels longer than one character are drawn at half size, so 15 instead of 30 for
                // the example key.
                keyPaint.setTextSize(label.length() > 1 ? size / 2 : size);
                // The baseline is lowered by 0.7 of the size to centre the glyphs roughly; for the
                // example key it lands at y = (60 + 21) / 2 = 40.5.
                canvas.drawText(label, key.x + key.width / 2f, key.y + (key.height + size * 0.7f) / 2, keyPaint);
            }
        }
    }

    /** Shows the current language's layout (KeyboardSettings.layoutType). */
    public void resetToDefaultLanguage() {
        symbols = false;
        // The last argument is 0 here, and 1 for the symbols layout in onKey.
        keyboardView.setKeyboard(new SizedKeyboard(this, layouts[KeyboardSettings.layoutType], keyboardHeight(), 0));
        showPanel(keyboardView);
        // Resets the top bar to match the current word.
        updateCandidates();
    }

    /** Shows the layout of the language at this position of the selected languages, sliding in. */
    public void showLanguageWithAnimation(int position) {
        String language = KeyboardSettings.selectedLanguages.get(position);
        // The entry's text after its last dot is the layouts index; for example, "name.14" selects
        // kbd_german. Text that isn't a number there throws NumberFormatException.
        KeyboardSettings.layoutType = Integer.parseInt(language.substring(language.lastIndexOf(".") + 1));
        resetToDefaultLanguage();
        // The slide runs after the new layout has been set.
        keyboardView.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left));
    }

    /** Replaces the word being typed with this word and a space. */
    public static void commitWord(String word) {
        AnimeSimpleIME ime = (AnimeSimpleIME) inputService;
        // commitText replaces the current composing region, so the typed letters give way to the
        // chosen word and a space.
        ime.getCurrentInputConnection().commitText(word + " ", 1);
        ime.composing.setLength(0);
        ime.updateCandidates();
    }

    /** While a word is typed the bar shows the dictionary words it starts; otherwise the buttons. */
    void updateCandidates() {
        boolean typing = composing.length() > 0;
        topButtons.setVisibility(typing ? View.GONE : View.VISIBLE);
        suggestionList.setVisibility(typing ? View.VISIBLE : View.GONE);
        // The hint list always starts hidden here; only showCandidatesIfReady reveals it.
        hintList.setVisibility(View.GONE);
        if (typing)
            ((SuggestionAdapter) suggestionList.getAdapter()).getFilter().filter(composing);
    }

    /** No dictionary word starts the typed word: shows WordPredictor's word for its letters. */
    public void showCandidatesIfReady() {
        // There is nothing to predict without a typed word or a dictionary.
        if (composing.length() == 0 || KeyboardSettings.dictionaryWords.isEmpty())
            return;
        // Lowercased before prediction, so a shifted first letter doesn't affect the lookup.
        String typed = composing.toString().toLowerCase();
        hints.clear();
        hints.add(new WordPredictor(new String[]{typed}).predictWord(KeyboardSettings.dictionaryWords, 0,
                typed.toCharArray()));
        ((HintSuggestionAdapter) hintList.getAdapter()).notifyDataSetChanged();
        // The hint list takes the bar's place instead of the dictionary suggestions.
        suggestionList.setVisibility(View.GONE);
        hintList.setVisibility(View.VISIBLE);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        if (primaryCode == Keyboard.KEYCODE_SHIFT) {
            // Returns before updateCandidates, so toggling shift leaves the bar as it is.
            keyboardView.setShifted(!keyboardView.isShifted());
            return;
        } else if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Delete trims the word being typed first; only when no word is being typed does it
            // remove one character before the cursor.
            if (composing.length() > 0) {
                composing.setLength(composing.length() - 1);
                ic.setComposingText(composing, 1);
            } else
                ic.deleteSurroundingText(1, 0);
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // Switching layouts leaves the word being typed open.
            symbols = !symbols;
            keyboardView.setKeyboard(new SizedKeyboard(this, symbols ? R.xml.kbd_symbols
                    : layouts[KeyboardSettings.layoutType], keyboardHeight(), symbols ? 1 : 0));
        } else if (!symbols && Character.isLetter(primaryCode)) {
            // Shift works once: 'a' typed while shifted becomes 'A', and shift is then released.
            composing.append(keyboardView.isShifted() ? Character.toUpperCase((char) primaryCode) : (char) primaryCode);
            ic.setComposingText(composing, 1);
            keyboardView.setShifted(false);
        } else {
            // Any other key keeps the composed word in the field as plain text before the key
            // itself takes effect.
            ic.finishComposingText();
            composing.setLength(0);
            EditorInfo info = getCurrentInputEditorInfo();
            int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
            if (primaryCode != Keyboard.KEYCODE_DONE)
                ic.commitText(String.valueOf((char) primaryCode), 1);
            else if ((info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0 && action > EditorInfo.IME_ACTION_NONE)
                ic.performEditorAction(action);
            else
                ic.commitText("\n", 1);
        }
        // Runs after every key except shift.
        updateCandidates();
    }

    /** Key sound and vibration, as the Sound settings say. */
    @Override
    public void onPress(int primaryCode) {
        if (KeyboardSettings.isSoundOn)
            ((AudioManager) getSystemService(AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, -1f);
        if (KeyboardSettings.isVibrateOn)
            VibratorHelper.getInstance(this).vibrate(30);
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
        // Text is committed directly and the composing word is left as it is.
        getCurrentInputConnection().commitText(text, 1);
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
