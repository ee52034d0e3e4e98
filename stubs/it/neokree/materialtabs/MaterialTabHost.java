// Stands in for the material tabs library's tab row: equal-width tabs, the selected one underlined.
package it.neokree.materialtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import tabs.MaterialTab;

public class MaterialTabHost extends LinearLayout {
    private final ArrayList<MaterialTab> tabs = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int selected;

    public MaterialTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicator.setColor(Color.WHITE);
    }

    public MaterialTab newTab() {
        return new MaterialTab(getContext());
    }

    public void addTab(final MaterialTab tab) {
        tab.setPosition(tabs.size());
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        tab.view.setOnClickListener(v -> {
            MaterialTab old = tabs.get(selected);
            if (old == tab) {
                tab.getTabListener().onTabReselected(tab);
                return;
            }
            setSelectedNavigationItem(tab.getPosition());
            old.getTabListener().onTabUnselected(old);
            tab.getTabListener().onTabSelected(tab);
        });
        tab.setSelected(tab.getPosition() == selected);
    }

    // marks the tab at position selected, without telling the listener
    public void setSelectedNavigationItem(int position) {
        selected = position;
        for (MaterialTab tab : tabs)
            tab.setSelected(tab.getPosition() == position);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty())
            return;
        float width = (float) getWidth() / tabs.size(), height = getResources().getDisplayMetrics().density * 3;
        canvas.drawRect(selected * width, getHeight() - height, (selected + 1) * width, getHeight(), indicator);
    }
}
