/*
 * Lists keyboard languages for single selection and makes a tapped entry current. The tap parses
 * the layout type from the entry, stores it with the row index, derives the language name and
 * starts loading its dictionary file when one exists, then commits the preferences and asks the
 * AnimeSimpleIME held in AnimeSimpleIME.inputService to reset to the default language. The
 * highlighted row follows KeyboardSettings.selectedLanguageIndex, and notifyDataSetChanged redraws
 * the list after each change.
 */
package app.suggest;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIME;
import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.io.File;
import java.util.ArrayList;

import dictionary.DictionaryLoadTask;

/**
 * Language Adapter.
 */
public class LanguageAdapter extends BaseAdapter {
    /**
     * Entries are read as name.number: the text before the last dot is shown and the integer after
     * it becomes layoutType, e.g. English.3 shows English and sets 3.
     */
    private LayoutInflater inflater;
    Context context = null;
    ArrayList<String> languages;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    static class LanguageViewHolder {
        protected TextView label;
    }

    public LanguageAdapter(Context context, ArrayList<String> languages) {
        this.context = context;
        this.languages = languages;
        this.prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Static wrapper that forwards to the private loadDictionary of the given adapter.
     */
    static void updateDictionary(LanguageAdapter langaugeAdapter, String lang) {
        langaugeAdapter.loadDictionary(lang);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void loadDictionary(String language) {
        // The name ends before the first '(' or, failing that, the first '.'; e.g. English.3 gives
        // English, and Hindi (India).5 gives Hindi with its trailing space. With neither mark the
        // whole string is kept.
        int index = -1;
        if (language.contains("(")) {
            index = language.indexOf("(", 0);
            language = language.substring(0, index);
        } else {
            index = language.indexOf(".", 0);
            if (index >= 0)
                language = language.substring(0, index);
        }
        // The name is stored even when no dictionary file exists for it.
        KeyboardSettings.selectedLanguageName = language;
        File dic = new File(KeyboardSettings.storagePath
                + "/dictionaries/" + language + ".txt");
        // Loading runs off the UI thread on the shared thread pool, and only when
        // storagePath/dictionaries/<name>.txt exists; executeOnExecutor is an API 11 method,
        // matching the TargetApi annotation.
        if (dic.exists()) {
            new DictionaryLoadTask(this.context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, dic);
        }
    }

    @Override
    public String getItem(int position) {
        return this.languages.get(position);
    }

    @Override
    public int getCount() {
        return this.languages.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LanguageViewHolder holder;

        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.keypad_langs_item_green, null);
            holder = new LanguageViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.textlang);

            vi.setTag(holder);
        } else {
            holder = (LanguageViewHolder) vi.getTag();
        }

        // The label is everything before the last dot, so every entry must contain a dot or
        // substring throws.
        String lang = this.languages.get(position).substring(0, this.languages.get(position)
                .lastIndexOf("."));
        holder.label.setText(lang);
        // The background is chosen on every bind, so recycled rows show the right selection.
        vi.setBackgroundResource(
                KeyboardSettings.selectedLanguageIndex == position
                        ? R.drawable.patti_bg_selected
                        : R.drawable.patti_bg_unselected);
        vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                KeyboardSettings.selectedLanguageIndex = position;
                KeyboardSettings.layoutType = Integer.parseInt(languages.get(position).substring(
                        languages.get(position).lastIndexOf(".") + 1, languages.get(position).length()));
                // CurrLang and SelectLang are queued first; updateDictionary then sets
                // selectedLanguageName, which must happen before SelectLangName reads it on the
                // next line.
                prefsEditor.putInt("CurrLang", KeyboardSettings.layoutType);
                prefsEditor.putInt("SelectLang", KeyboardSettings.selectedLanguageIndex);
                updateDictionary(LanguageAdapter.this, languages.get(position).toString());
                prefsEditor.putString("SelectLangName", KeyboardSettings.selectedLanguageName);
                // commit writes synchronously on the UI thread before the input method is reset.
                prefsEditor.commit();


                ((AnimeSimpleIME) AnimeSimpleIME.inputService).resetToDefaultLanguage();
                // Rebinds all visible rows so the selected background moves to the tapped row.
                notifyDataSetChanged();
            }
        });
        return vi;
    }
}
