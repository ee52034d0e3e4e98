/*
 * Feeds a grid or list with one colour swatch for each entry of an int array of colour values.
 * Each getView call builds a fresh RelativeLayout row holding a single centred square ImageView of
 * colorSize pixels, and convertView is not reused. Row 0 shows the custome_selector drawable in
 * place of a colour, and every other row shows its own tinted copy of the oval drawable.
 */
package app.suggest;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;

/**
 * Color Palette Adapter.
 */
public class ColorPaletteAdapter extends BaseAdapter {
    Context context = null;
    int[] colors;
    int colorSize;

    public ColorPaletteAdapter(Context context, int[] colors) {

        this.context = context;
        this.colors = colors;
        // Swatch side in pixels: 50 dp converted by KeyboardSettings.dpToPx, so the circles keep
        // one physical size across screen densities.
        this.colorSize = KeyboardSettings.dpToPx(context, 50);
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the colour boxed as an Integer; getView unboxes it again to tint the swatch.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RelativeLayout containerLayout = new RelativeLayout(context);
        AbsListView.LayoutParams rowParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerLayout.setLayoutParams(rowParams);
        containerLayout.setPadding(10, 0, 10, 0);

        ImageView image = new ImageView(context);
        ImageView selectButton = new ImageButton(context);
        selectButton.setBackgroundResource(R.drawable.select_font);
        // Row 0 draws the selector drawable, so the value stored in colors[0] is not shown.
        if (position == 0) {
            image.setBackgroundResource(R.drawable.custome_selector);


        } else {
            // mutate() gives this row its own drawable state, so setColor tints only this swatch
            // and not the shared oval resource that the other rows also load.
            GradientDrawable bgShape = (GradientDrawable) context.getResources().getDrawable(
                    R.drawable.oval).mutate();
            bgShape.setColor(((Integer) getItem(position)).intValue());
            // setBackground exists only from API 16; older releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                image.setBackground(bgShape);
            else
                image.setBackgroundDrawable(bgShape);
        }

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        selectButton.setLayoutParams(buttonParams);
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(colorSize, colorSize);
        imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        image.setLayoutParams(imageParams);
        containerLayout.addView(image);

        return containerLayout;
    }
}
