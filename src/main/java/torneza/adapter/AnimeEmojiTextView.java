/*
 * A TextView subclass that keeps the Context it was built with; its constructor builds an image
 * getter that finds drawables by resource name in that context's package and reaches the context
 * through a static accessor.
 */
package torneza.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

public class AnimeEmojiTextView extends TextView {
    private Context context;

    public AnimeEmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Resolves drawables by resource name and scales them to 125%.
        new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                int resourceId = getResources().getIdentifier(source, "drawable", contextOf(AnimeEmojiTextView.this).getPackageName());
                Drawable d = getResources().getDrawable(resourceId);
                d.setBounds(0, 0, (int) (d.getIntrinsicWidth() * 1.25), (int) (d.getIntrinsicHeight() * 1.25));
                return d;
            }
        };
        this.context = context;
    }

    /**
     * Static accessor through which the inner getter reads the outer instance's private context
     * field.
     */
    static Context contextOf(AnimeEmojiTextView animeEmojiTextView) {
        return animeEmojiTextView.context;
    }
}
