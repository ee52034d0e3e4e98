/*
 * Fills a grid with layout buttons inflated from cutom_grid_item_green and recycled through a view
 * holder kept in the tag. Positions 0 to 4 get their own layout images, lay1 to lay5. A button tap
 * passes its position to showLanguageWithAnimation on the AnimeSimpleIME held in
 * AnimeSimpleIME.inputService.
 */
package app.suggest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.ixlefen.fonts.keyboard.blackkeyboard.AnimeSimpleIME;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;

import java.util.ArrayList;

public class LayoutButtonAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context = null;
    ArrayList<String> items;

    static class LayoutViewHolder {
        protected Button button;
    }

    public LayoutButtonAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public String getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        LayoutViewHolder holder;

        // Views are looked up once per new row and kept in the tag for later binds.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.cutom_grid_item_green, null);
            holder = new LayoutViewHolder();
            holder.button = (Button) vi.findViewById(R.id.GridItemButton);
            vi.setTag(holder);
        } else {
            holder = (LayoutViewHolder) vi.getTag();
        }

        // Only positions 0 to 4 set a background; for any higher position the button keeps what it
        // had, which on a recycled row is the image of the row it showed before.
        switch (position) {
            case 0:
                holder.button.setBackgroundResource(R.drawable.lay1);
                break;
            case 1:
                holder.button.setBackgroundResource(R.drawable.lay2);
                break;
            case 2:
                holder.button.setBackgroundResource(R.drawable.lay3);
                break;
            case 3:
                holder.button.setBackgroundResource(R.drawable.lay4);
                break;
            case 4:
                holder.button.setBackgroundResource(R.drawable.lay5);
                break;
        }

        // A new listener per bind keeps the click tied to the row's current position.
        holder.button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((AnimeSimpleIME) AnimeSimpleIME.inputService).showLanguageWithAnimation(position);
            }
        });
        return vi;
    }
}
