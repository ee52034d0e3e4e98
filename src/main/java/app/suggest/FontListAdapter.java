/*
 * Lists font names, drawing each name in its own typeface so the row previews the font, and
 * highlights the font whose index equals KeyboardSettings.currentFontStyle. Rows come from
 * font_list_item and are recycled through a view holder kept in the tag. The adapter only displays
 * rows and sets no click handling.
 */
package app.suggest;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;

import java.util.ArrayList;

public class FontListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context = null;
    ArrayList<String> fonts;
    Typeface typeface;

    public FontListAdapter(Context context, ArrayList<String> fonts) {
        this.context = context;
        this.fonts = fonts;
        KeyboardSettings.dpToPx(context, 50);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    private class FontViewHolder {
        TextView label;
        FrameLayout box;
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return fonts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        FontViewHolder holder;
        // First use of a row: look up its views once and keep them in the tag for later binds.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.font_list_item, null);

            holder = new FontViewHolder();
            holder.label = (TextView) vi.findViewById(R.id.Text);
            ImageView tick = (ImageView) vi.findViewById(R.id.selected);
            holder.box = (FrameLayout) vi.findViewById(R.id.box);
            vi.setTag(holder);
        } else {
            holder = (FontViewHolder) vi.getTag();
        }
        holder.label.setText(fonts.get(position));

        // Row 0 uses the system default typeface; any other row loads
        // KeyboardSettings.fontAssetPaths[position], so that array needs an entry at every index
        // of fonts.
        if (position == 0) {
            holder.label.setTypeface(Typeface.DEFAULT);
        } else {
            // A typeface is created from assets on every bind; the field only holds the last one
            // made.
            typeface = Typeface.createFromAsset(context.getAssets(), KeyboardSettings.fontAssetPaths[position]);
            holder.label.setTypeface(typeface);
        }

        // The current font's row is white and every other row grey; a recycled row is recoloured
        // on each bind, so no stale highlight stays.
        if (KeyboardSettings.currentFontStyle == position){
            holder.label.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.label.setTextColor(context.getResources().getColor(R.color.grey));
        }


        return vi;
    }
}
