// Stands in for the material design library's list dialog: a coloured title bar over a list of items.
package com.gc.materialdesign.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import listdialog.OnDialogItemClickListener;

public class ListDialog extends Dialog {
    private final TextView title;
    private final ListView list;

    public ListDialog(Context context, String[] items) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(title);
        layout.addView(list);
        setContentView(layout);
    }

    public ListDialog title(String text) {
        title.setText(text);
        return this;
    }

    public ListDialog titleBgColor(int color) {
        title.setBackgroundColor(color);
        return this;
    }

    // this stand-in has no show and dismiss animations
    public ListDialog showAnim(String showAnimation) {
        return this;
    }

    public ListDialog dismissAnim(String dismissAnimation) {
        return this;
    }

    public void setOnItemClickListener(OnDialogItemClickListener listener) {
        list.setOnItemClickListener(listener::onItemClick);
    }
}
