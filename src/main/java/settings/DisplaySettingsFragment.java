/*
 * Shows a title and a six-column grid of colour swatches. A tap stores the chosen colour in
 * KeyboardSettings.textColorCode, saves it under textColorCode through the settings activity's
 * shared editor, and repaints the title in that colour. The title starts in the current colour, so
 * the page always shows which colour is in use.
 */
package settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.manager.AnimeKeyboardSettingActivity;

import app.suggest.ColorSwatchAdapter;

/** The key text colour, from a palette; the title shows the colour in use. */
public class DisplaySettingsFragment extends Fragment {
    /**
     * Twelve opaque ARGB colours, two rows in the six-column grid; the grid position is used
     * directly as an index into this array.
     */
    final int[] colors = {0xffffffff, 0xff9e9e9e, 0xff000000, 0xffff0000, 0xffff9800, 0xffffeb3b,
            0xff4caf50, 0xff00bcd4, 0xff2196f3, 0xff9c27b0, 0xffe91e63, 0xff795548};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(40, 40, 40, 40);
        final TextView title = new TextView(context);
        title.setText("Key text color");
        title.setTextColor(KeyboardSettings.textColorCode);
        page.addView(title);
        GridView grid = new GridView(context);
        grid.setNumColumns(6);
        grid.setAdapter(new ColorSwatchAdapter(context, colors));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyboardSettings.textColorCode = colors[position];
                // Uses the static editor of AnimeKeyboardSettingActivity, which must be set before
                // a swatch is tapped; apply writes asynchronously.
                AnimeKeyboardSettingActivity.edit.putInt("textColorCode", colors[position]).apply();
                title.setTextColor(colors[position]);
            }
        });
        page.addView(grid);
        return page;
    }
}
