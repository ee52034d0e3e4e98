/*
 * Supplies the theme grid's cells. Each cell shows a thumbnail loaded with Picasso and a check
 * mark that is visible only when the item's path matches the selected theme. Recycled cells keep
 * their child views in a ThemeViewHolder stored as the view's tag. getView shortens a downloaded
 * item's path to its folder for the match, then puts the full path back before it returns.
 */
package app.lazylist;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.ArrayList;

public class ThemeGridAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<ThemeItem> themes;
    /**
     * Static, so every constructor call replaces the inflater that all adapter instances use.
     */
    private static LayoutInflater inflater = null;
    /**
     * One params object is shared by every cell: if getScreenWidth returns 1080, each cell is 540
     * x 372 (1080 / 2.9 = 372.4, truncated).
     */
    RelativeLayout.LayoutParams layoutParams;
    /**
     * Matched in getView against each item's path; a value that matches no path leaves every check
     * mark hidden.
     */
    String selectedTheme;

    public ThemeGridAdapter(Activity a, ArrayList<ThemeItem> themes, String selectedTheme) {
        this.selectedTheme = selectedTheme;
        activity = a;
        this.themes = themes;
        inflater = (LayoutInflater)a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built only for what its constructor does; the instance is not kept.
        new LoaderConfig(activity.getApplicationContext());
        BitmapFactory.Options options = new BitmapFactory.Options();
        //When true, the decoder returns null (no bitmap),
        //but the out... fields are still set, allowing the caller to query the bitmap without having to allocate the memory for its pixels.
        //This flag is turned off by default.
        options.inJustDecodeBounds = true;
        DisplayMetrics displaymetrics = a.getResources().getDisplayMetrics();

        int width = displaymetrics.widthPixels;

        layoutParams = new RelativeLayout.LayoutParams(KeyboardSettings.getScreenWidth(activity)/2, (int)(KeyboardSettings.getScreenWidth(activity)/2.9));
    }

    @Override
    public int getCount() {

        // The list reference is stored, not copied, so the count follows whatever the caller puts
        // in that list.
        return themes.size();
    }

    @Override
    public Object getItem(int position) {

        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String theme = "";
        ThemeViewHolder holder;

        ThemeItem themeItem = themes.get(position);
        // Only a newly inflated cell runs the findViewById lookups; a recycled one reuses its
        // holder.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.raw_item_themes, null);

            holder = new ThemeViewHolder();

            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.themeIts);
            // The shared params give every new cell the same size.
            holder.itemLayout.setLayoutParams(layoutParams);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.btnAlbum);
            // The check mark is looked up by an id from the AppCompat R class, so the cell layout
            // must use that id.
            holder.checkBox = (ImageView)convertView.findViewById(androidx.appcompat.R.id.checkbox);
            holder.frame = (FrameLayout)convertView.findViewById(R.id.frame);
            convertView.setTag(holder);

        } else
            holder = (ThemeViewHolder)convertView.getTag();

        // The original path is kept in theme so it can be restored after the shortened form is
        // compared.
        theme = themeItem.path;
        String selected = selectedTheme;
        // Downloaded themes are compared by their folder path
        if (!theme.contains("file:///android_asset/albums")) {
            // Downloaded items are stored as ".../name/name.png", and for the comparison the path
            // is cut to its folder: "/t/blue/blue.png" becomes "/t/blue". A path with no "/" would
            // throw here.
            themeItem.path = themeItem.path.substring(0, themeItem.path.lastIndexOf("/"));
            // For a downloaded item, the asset prefix is dropped from the selection before
            // comparing, and any other value is compared as it is.
            selected = selectedTheme.replace("file:///android_asset/albums", "");
        }
        if (themeItem.path.equals(selected)) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        String name;
        RequestCreator requestCreator;
        if (!themeItem.fromAssets) {

            // The name is taken between the last "/" and the last ".", so "/t/blue/blue.png" gives
            // "blue".
            name = theme.substring(theme.lastIndexOf("/") + 1, theme.lastIndexOf("."));
            File imgFile = new File(theme);

            requestCreator = Picasso.with(activity).load(imgFile);

        } else {

            // The +2 skips the "/" and the next character, so ".../albums/0kitty1.png" gives
            // "kitty1".
            name = theme.substring(theme.lastIndexOf("/") + 2, theme.lastIndexOf("."));
            requestCreator = Picasso.with(activity).load(theme);

        }

        // noFade shows the image without a transition, and into() replaces whatever a recycled
        // thumbnail last showed.
        requestCreator.noFade().into(holder.thumbnail);
        // Restores the full path, which the click handler later passes on for downloaded items.
        themeItem.path = theme;

        if (name.contains(" ")) {
            String capitalized = "";
            String[] words = name.split(" ");
            for (String s : words) {
                // An empty word, such as one produced by two adjacent spaces, makes substring(0,
                // 1) throw.
                capitalized += s.substring(0, 1).toUpperCase() + s.substring(1, s.length());
                capitalized += " ";

            }

        } else {
            name.substring(0, 1).toUpperCase();
            name.substring(1, name.length());
        }

        return convertView;
    }

    /**
     * Holds a cell's child views so a recycled cell skips the lookups.
     */
    public static class ThemeViewHolder {
        RelativeLayout itemLayout;
        ImageView thumbnail,checkBox;
        FrameLayout frame;
    }

}
