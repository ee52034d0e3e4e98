// Stands in for the colour picker library's wheel: rings of colour dots, hue by angle, saturation by ring.
package colorwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorWheelView extends View {
    // FLOWER: the dots grow from the centre outwards
    public enum WheelStyle { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] hsv = {0f, 0f, 1f};
    private int density = 12;
    private ColorSelectionListener listener;

    public ColorWheelView(Context context) {
        super(context);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setListener(ColorSelectionListener listener) {
        this.listener = listener;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        invalidate();
    }

    // brightness 0..1 of every dot
    public void setValue(float value) {
        hsv[2] = value;
        invalidate();
    }

    public float getValue() {
        return hsv[2];
    }

    private int dots(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int size = MeasureSpec.getSize(widthSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float c = getWidth() / 2f, step = c / density;
        float[] dot = {0f, 0f, hsv[2]};
        for (int ring = 0; ring < density; ring++) {
            int n = dots(ring);
            dot[1] = ring / (density - 1f);
            for (int k = 0; k < n; k++) {
                dot[0] = 360f * k / n;
                double a = Math.toRadians(dot[0]);
                paint.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(c + (float) (Math.cos(a) * ring * step), c - (float) (Math.sin(a) * ring * step),
                        step * (0.25f + 0.25f * ring / density), paint);
            }
        }
        // the picked dot is ringed
        double a = Math.toRadians(hsv[0]);
        float r = hsv[1] * (density - 1) * step;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(c + (float) (Math.cos(a) * r), c - (float) (Math.sin(a) * r), step * 0.5f, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float c = getWidth() / 2f, x = event.getX() - c, y = c - event.getY();
        int ring = Math.min(density - 1, Math.round((float) Math.hypot(x, y) / (c / density)));
        int n = dots(ring);
        double angle = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
        hsv[0] = 360f * (Math.round(angle * n / 360) % n) / n;
        hsv[1] = ring / (density - 1f);
        invalidate();
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null)
            listener.onColorSelected(getColor());
        return true;
    }
}
