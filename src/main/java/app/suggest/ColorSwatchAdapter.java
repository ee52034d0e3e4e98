/*
 * Feeds a grid or list with one rounded-rectangle swatch for each entry of an int array of colour
 * values. Each getView call builds a new padded RelativeLayout holding one centred square
 * ImageView whose background is a tinted copy of the roundrect drawable. convertView is not
 * reused, and every position, including 0, shows its own colour.
 */
package app.suggest;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.fonts.keyboard.blackkeyboard.R;

public class ColorSwatchAdapter extends BaseAdapter {
    Context context = null;
    int[] colors;
    int colorSize;

    public ColorSwatchAdapter(Context context, int[] colors) {

        this.context = context;
        this.colors = colors;
        // Swatch side comes from the color_size dimension resource, already converted to pixels;
        // the float is truncated to an int.
        this.colorSize = (int) context.getResources().getDimension(R.dimen.color_size);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout containerLayout = new RelativeLayout(context);
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(rowParams);
        containerLayout.setPadding(10, 10, 10, 10);

        ImageView image = new ImageView(context);
        // mutate() keeps each row's setColor from changing the shared roundrect drawable that the
        // other rows also load.
        GradientDrawable bgShape = (GradientDrawable) context.getResources().getDrawable(R.drawable.roundrect).mutate();
        bgShape.setColor(((Integer) getItem(position)).intValue());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)  // not deprecated!!
            image.setBackground(bgShape);
        else
            image.setBackgroundDrawable(bgShape);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(colorSize, colorSize);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        image.setLayoutParams(imageParams);
        containerLayout.addView(image);

        return containerLayout;
    }
}
