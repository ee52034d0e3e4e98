/*
 * Shows a list of hint strings as keyboard suggestion rows, one text cell per item. getView reuses
 * recycled rows through a holder stored in the view tag, styles new rows with the current
 * KeyboardSettings text color and size, and resets layout, padding, text and background on every
 * bind.
 */
package app.suggest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;

import java.util.ArrayList;

import torneza.adapter.AnimeEmojiTextView;

public class HintSuggestionAdapter extends BaseAdapter {

    public HintSuggestionAdapter(Context context, ArrayList<String> items, int w, int h) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so changes the caller makes to it appear at the next
        // getCount or getView call.
        this.items = items;
    }

    static class HintItemHolder {
        protected AnimeEmojiTextView text;
    }

    private LayoutInflater inflater;
    ArrayList<String> items;

    public String getItem(int i) {
        return items.get(i);
    }

    public int getCount() {
        return items.size();
    }

    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("ResourceAsColor")
    public View getView(final int position, View view, ViewGroup parent) {
        HintItemHolder holder;
        // Color and size are applied only when a row is first inflated, so a recycled row keeps
        // the style it was created with and a settings change reaches only newly inflated rows.
        if (view == null) {
            view = inflater.inflate(R.layout.hint_sugg_item, null);
            holder = new HintItemHolder();
            holder.text = view.findViewById(R.id.hint_item);
            holder.text.setTextColor(KeyboardSettings.textColorCode);
            holder.text.setTextSize(KeyboardSettings.textSize);

            view.setTag(holder);
        } else {

            holder = (HintItemHolder) view.getTag();
        }
        // Set on every bind: the width wraps the text and the height fills the row, so cells take
        // their width from the word length.
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        holder.text.setLayoutParams(textParams);
        // The padding values are in pixels, giving 18 px of space on each side of the word.
        holder.text.setPadding(18, 0, 18, 0);
        holder.text.setText(items.get(position));
        view.setBackgroundColor(Color.TRANSPARENT);
        return view;
    }
}
