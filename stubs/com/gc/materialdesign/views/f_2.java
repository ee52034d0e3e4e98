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

public class f_2 extends Dialog {
    private final TextView title;
    private final ListView list;

    public f_2(Context context, String[] items) {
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

    // title text
    public f_2 x(String text) {
        title.setText(text);
        return this;
    }

    // title bar colour
    public f_2 y(int color) {
        title.setBackgroundColor(color);
        return this;
    }

    // show and dismiss animation names: this stand-in has none
    public f_2 h(String showAnimation) {
        return this;
    }

    public f_2 c(String dismissAnimation) {
        return this;
    }

    public void w(OnDialogItemClickListener listener) {
        list.setOnItemClickListener(listener::onItemClick);
    }
}
