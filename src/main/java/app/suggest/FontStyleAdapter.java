/*
 * Shows font names, each in its own typeface, and lets a tap make that font current. A tap saves
 * the row index under CurrFontStyle in the shared preferences, copies it to
 * KeyboardSettings.currentFontStyle and calls notifyDataSetChanged, so every visible row is
 * rebound and the pressed marker and black text move to the tapped row. Rows come from font_item
 * and are recycled through a view holder kept in the tag.
 */
package app.suggest;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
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

public class FontStyleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context = null;
    ArrayList<String> fonts;
    /**
     * One preferences file and one editor, opened in the constructor and reused by every click
     * listener.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Typeface typeface;

    static class FontStyleViewHolder {
        protected TextView label;
        protected ImageView selection;
        RelativeLayout row;
    }

    public FontStyleAdapter(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;
        this.prefs = context.getSharedPreferences(
                AllPreferenceKeys.PREF_KEY, Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Narrows the return type to String, so callers need no cast.
     */
    @Override
    public String getItem(int position) {
        return this.fonts.get(position);
    }

    @Override
    public int getCount() {
        return this.fonts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        FontStyleViewHolder holder;

        // New row: find its views once and keep them in the tag for recycled binds.
        if (convertView == null) {
            vi = this.inflater.inflate(R.layout.font_item, null);
            holder = new FontStyleViewHolder();

            holder.label = (TextView) vi.findViewById(R.id.textlang);
            holder.row = (RelativeLayout) vi.findViewById(R.id.rlLang);
            holder.selection = (ImageView) vi.findViewById(R.id.langselection);
            vi.setTag(holder);
        } else {
            holder = (FontStyleViewHolder) vi.getTag();
        }


        // Position 0 is the system default; others load fontAssetPaths[position], which must cover
        // every index of fonts.
        if (position == 0) {
            holder.label.setTypeface(Typeface.DEFAULT);
        } else {
            typeface = Typeface.createFromAsset(context.getAssets() , KeyboardSettings.fontAssetPaths [position]);
            holder.label.setTypeface(typeface);
        }

        holder.label.setText(this.fonts.get(position));

        // Current font: black text with the pressed marker; others white with the unpressed one.
        // Both branches set both values, so recycled rows never keep an old highlight.
        if (KeyboardSettings.currentFontStyle == position) {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.black));
            holder.selection.setImageResource(R.drawable.language_list_patti_pressed);
        } else {
            holder.label.setTextColor(this.context.getResources().getColor(R.color.white));
            holder.selection.setImageResource(R.drawable.language_list_patti_unpress);
        }

        // A new listener per bind captures this row's position.
        holder.row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears KeyboardSettings.langChangeFlag in memory only; this listener does not
                // write it to preferences.
                KeyboardSettings.langChangeFlag = 0;
                // Stored under CurrFontStyle; isHoneycombOrLater picks asynchronous apply over blocking
                // commit.
                FontStyleAdapter.this.prefsEditor.putInt("CurrFontStyle", position);
                if (KeyboardSettings.isHoneycombOrLater){
                    FontStyleAdapter.this.prefsEditor.apply();
                } else {
                    FontStyleAdapter.this.prefsEditor.commit();
                }
                // Set after the write is queued; e.g. with currentFontStyle 1, tapping row 3
                // stores 3, and the redraw turns row 3 black with the pressed marker and row 1
                // white.
                KeyboardSettings.currentFontStyle = position;
                notifyDataSetChanged();
            }
        });
        return vi;
    }
}
