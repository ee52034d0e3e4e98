/*
 * Lists one row for each entry of KeyboardSettings.fontAssetPaths, labelled Default and then by
 * style number, in a ListView whose adapter draws each row. It only builds the list; no selection
 * handling is set here.
 */
package settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;

import java.util.ArrayList;

import app.suggest.FontStyleAdapter;

/** The key font style: one row per font of KeyboardSettings.fontAssetPaths, drawn in it. */
public class FontSettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<String> names = new ArrayList<String>();
        names.add("Default");
        // Starts at 1 because position 0 is Default; the label uses i + 1 so it matches the file
        // number, e.g. position 5 reads Style 6 for style6.otf, and 33 paths give Default then
        // Style 2 to Style 33.
        for (int i = 1; i < KeyboardSettings.fontAssetPaths.length; i++)
            names.add("Style " + (i + 1));
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new FontStyleAdapter(inflater.getContext(), names));
        return list;
    }
}
