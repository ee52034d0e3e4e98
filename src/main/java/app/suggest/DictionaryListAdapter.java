/*
 * Rows come from dict_item_green and are recycled through a view holder kept in each row's tag, so
 * findViewById runs only when a row is first inflated. Every bind refreshes the label, the icon
 * and the ripple view's click listener from the item at that position.
 */
package app.suggest;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.gc.materialdesign.views.RippleView;

import java.util.ArrayList;

import torneza.Dictionary.DictionaryLoad;

/**
 * Dictionary list; each row shows an available or download icon, and a tap is passed to the
 * screen that shows the list: DictionaryLoad's downloadDictionary or the other's onItemClick.
 */
public class DictionaryListAdapter extends BaseAdapter {
    /**
     * Replaced by the list passed to the constructor; the adapter keeps that same reference, so
     * caller changes show after notifyDataSetChanged.
     */
    ArrayList<DictionaryItem> items = new ArrayList<DictionaryItem>();
    Activity activity;

    public DictionaryListAdapter(Activity activity, ArrayList<DictionaryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class DictionaryViewHolder {
        public ImageView icon;
        public TextView label;
        RippleView ripple;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        DictionaryViewHolder holder;

        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply the root layout
            // parameters from the XML.
            vi = activity.getLayoutInflater().inflate(R.layout.dict_item_green, null);
            holder = new DictionaryViewHolder();

            holder.icon = (ImageView) vi.findViewById(R.id.imageView1);
            holder.label = (TextView) vi.findViewById(R.id.textView1);
            RelativeLayout rl_item = (RelativeLayout) vi.findViewById(R.id.rl_item);
            holder.ripple = (RippleView) vi.findViewById(R.id.llm);


            vi.setTag(holder);
        } else {
            holder = (DictionaryViewHolder) vi.getTag();
        }
         // Final so the click listener below captures the item bound at this moment.
         final DictionaryItem item = (DictionaryItem) getItem(position);
        if (item.available) {
            holder.icon.setBackgroundResource(R.drawable.ic_available);
        } else {
            holder.icon.setBackgroundResource(R.drawable.ic_download);
        }

        holder.label.setText(item.name);

        // The listener is replaced on every bind, so a recycled row reports its current position
        // and item, not those of the row it first showed.
        holder.ripple.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A host that is not a DictionaryLoad must implement
                // AdapterView.OnItemClickListener or the cast throws ClassCastException; position
                // is passed both as position and as id.
                if (activity instanceof DictionaryLoad)
                    ((DictionaryLoad) activity).downloadDictionary(item, v, position);
                else
                    ((AdapterView.OnItemClickListener) activity).onItemClick((AdapterView<?>) parent, v, position, position);
            }
        });


        return vi;
    }

}
