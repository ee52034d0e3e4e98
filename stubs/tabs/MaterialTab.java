// Stands in for the material tabs library's tab: one label in the tab row.
package tabs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MaterialTab {
    public final TextView view;
    TabSelectionListener listener;
    int position;

    public MaterialTab(Context context) {
        view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setAllCaps(true);
        setSelected(false);
    }

    public MaterialTab setText(CharSequence text) {
        view.setText(text);
        return this;
    }

    public MaterialTab setTabListener(TabSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public TabSelectionListener getTabListener() {
        return listener;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // the selected tab's label is opaque, the others dimmed
    public void setSelected(boolean selected) {
        view.setSelected(selected);
        view.setAlpha(selected ? 1f : 0.6f);
    }
}
