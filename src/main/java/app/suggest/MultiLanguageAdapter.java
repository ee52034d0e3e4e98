/*
 * Lets the user pick several keyboard languages, kept in KeyboardSettings.selectedLanguages as
 * keys made of the row text, a dot and the row position, e.g. French.2. A tap toggles the row's
 * key in that list, refusing to drop the last one, saves the list through
 * KeyboardSettings.saveLanguages, then makes the last key current by parsing its position into
 * layoutType and deriving selectedLanguageName. The full state is then written to the shared
 * preferences. Which marker a row shows is decided by comparing drawable instances created in the
 * same bind.
 */
package app.suggest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.manager.ad_preferences.AllPreferenceKeys;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Multi-Language Adapter.
 */
public class MultiLanguageAdapter extends BaseAdapter {
    Context context = null;
    ArrayList<String> languages;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private LayoutInflater inflater;

    public MultiLanguageAdapter(Context context, ArrayList<String> languages) {
        this.context = context;
        this.languages = languages;
        this.prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Static wrapper that forwards to setLanguageName on the given adapter.
     */
    static void updateLanguageName(MultiLanguageAdapter langaugeAdapter, String lang) {
        langaugeAdapter.setLanguageName(lang);
    }

    private void setLanguageName(String language) {
        // Cuts the key at its first '(' or else its first '.', e.g. French.2 gives French; a key
        // with neither makes substring throw, since indexOf returns -1.
        int index = -1;
        if (language.contains("(")) {
            index = language.indexOf("(", 0);
            language = language.substring(0, index);
        } else {
            index = language.indexOf(".", 0);
            language = language.substring(0, index);
        }
        KeyboardSettings.selectedLanguageName = language;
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



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        MultiLanguageViewHolder holder;

        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.langs_item, null);
            holder = new MultiLanguageViewHolder();

            holder.label = (TextView) vi.findViewById(R.id.textlang);
            holder.row = (RelativeLayout) vi.findViewById(R.id.rl_lang);
            holder.selection = (ImageView) vi.findViewById(R.id.langselection);
            vi.setTag(holder);
        } else {
            holder = (MultiLanguageViewHolder) vi.getTag();
        }

        // Both drawables are new objects on each bind, and the listener below tells the state
        // apart by identity with exactly these instances, so the row's marker must be set from
        // them in this same bind.
        final Drawable unselectedDrawable = context.getResources().getDrawable(
                R.drawable.language_list_patti_unpress);
        final Drawable selectedDrawable = context.getResources().getDrawable(
                R.drawable.language_list_patti_pressed);
        holder.label.setText(this.languages.get(position));

        // Membership is checked with the same key the click adds, text plus '.' plus position;
        // e.g. row 2 showing French matches French.2.
        if (KeyboardSettings.selectedLanguages.contains(
                this.languages.get(position) + "." + position)) {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.selection.setImageDrawable(selectedDrawable);
        } else {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.selection.setImageDrawable(unselectedDrawable);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {

                KeyboardSettings.langChangeFlag = 0;

                // Unselected marker: the key is appended, so it goes to the end of
                // selectedLanguages and becomes current below.
                if (holder.selection.getDrawable() == unselectedDrawable) {
                    KeyboardSettings.selectedLanguages.add(languages.get(position) + "." + position);
                    holder.selection.setImageDrawable(selectedDrawable);
                    holder.label.setTextColor(context.getResources().getColor(R.color.black));
                } else if (holder.selection.getDrawable() == selectedDrawable) {
                    // Selected marker: the row is shown as deselected first, then restored if it
                    // held the only key.
                    holder.selection.setImageDrawable(unselectedDrawable);
                    holder.label.setTextColor(context.getResources().getColor(R.color.white));
                    // the last selected language cannot be deselected
                    if (KeyboardSettings.selectedLanguages.size() > 1) {
                        // Removes by string value, so the key must match the one that was added.
                        KeyboardSettings.selectedLanguages.remove(languages.get(position) + "." + position);
                    } else {
                        holder.selection.setImageDrawable(selectedDrawable);
                        holder.label.setTextColor(context.getResources().getColor(R.color.black));
                    }

                }
                // Saved right after the toggle; the preferences writes that follow go through this
                // adapter's own editor.
                KeyboardSettings.saveLanguages(context);

                if (KeyboardSettings.selectedLanguages.size() == 1) {
                    KeyboardSettings.langChangeFlag = 0;
                    MultiLanguageAdapter.this.prefsEditor
                            .putInt("flg_lang_change", KeyboardSettings.langChangeFlag);
                }

                // The last entry becomes current: its position suffix is parsed, e.g. French.2
                // gives layoutType 2, and selectedLanguageIndex is its index in
                // selectedLanguages, not the row position.
                String lastSelected = KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1);
                // Worked case: from [English.0], tapping French in row 2 gives [English.0,
                // French.2], so the text parsed here is 2 and selectedLanguageIndex becomes 1.
                String lang = KeyboardSettings.selectedLanguages.get(
                        KeyboardSettings.selectedLanguages.size() - 1).substring(lastSelected.lastIndexOf(".") + 1,
                        KeyboardSettings.selectedLanguages.get(
                                KeyboardSettings.selectedLanguages.size() - 1).length());
                KeyboardSettings.layoutType = Integer.parseInt(lang);
                KeyboardSettings.selectedLanguageIndex = KeyboardSettings.selectedLanguages.size() - 1;

                // Sets selectedLanguageName from the same last key before SelectLangName is queued
                // below.
                updateLanguageName(MultiLanguageAdapter.this,
                        KeyboardSettings.selectedLanguages.get(KeyboardSettings.selectedLanguages.size() - 1).toString());
                KeyboardSettings.langChangeFlag = 0;
                // The whole selection is saved as a JSON array string along with current language,
                // index, name and flag; isHoneycombOrLater picks apply over commit.
                JSONArray array = new JSONArray(KeyboardSettings.selectedLanguages);
                MultiLanguageAdapter.this.prefsEditor
                        .putString("SelectedLanguages", array.toString());
                MultiLanguageAdapter.this.prefsEditor
                        .putInt("CurrLang", Integer.parseInt(lang));
                MultiLanguageAdapter.this.prefsEditor
                        .putInt("SelectLang", KeyboardSettings.selectedLanguageIndex);
                MultiLanguageAdapter.this.prefsEditor
                        .putString("SelectLangName", KeyboardSettings.selectedLanguageName);
                MultiLanguageAdapter.this.prefsEditor
                        .putInt("flg_lang_change", KeyboardSettings.langChangeFlag);
                // Every value queued on this editor since its last write goes out in this one
                // apply or commit.
                if (KeyboardSettings.isHoneycombOrLater){
                    MultiLanguageAdapter.this.prefsEditor.apply();
                } else {
                    MultiLanguageAdapter.this.prefsEditor.commit();
                }
            }
        });
        return vi;
    }

    /**
     * Caches one row's label, marker image and clickable row layout; the click listener reads and
     * changes the marker through it.
     */
    static class MultiLanguageViewHolder {
        protected TextView label;
        protected ImageView selection;
        RelativeLayout row;
    }
}
