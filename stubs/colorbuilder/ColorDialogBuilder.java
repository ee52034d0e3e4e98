// Stands in for the colour picker library's dialog builder: a wheel, a brightness bar and a hex field.
package colorbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import colorwheel.ColorSelectionListener;
import colorwheel.ColorWheelView;

public class ColorDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorWheelView wheel;
    private final SeekBar brightness;
    private final EditText colorEdit;
    private final LinearLayout layout;
    private ColorSelectionListener listener;
    private boolean editing;

    private ColorDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        wheel = new ColorWheelView(context);
        brightness = new SeekBar(context);
        brightness.setMax(100);
        colorEdit = new EditText(context);
        colorEdit.setSingleLine();
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(wheel);
        layout.addView(brightness);
        wheel.setListener(color -> picked(color));
        brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    wheel.setValue(progress / 100f);
                    picked(wheel.getColor());
                }
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        colorEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (editing)
                    return;
                try {
                    wheel.setColor(Color.parseColor(s.toString().trim()));
                    brightness.setProgress(Math.round(wheel.getValue() * 100));
                    if (listener != null)
                        listener.onColorSelected(wheel.getColor());
                } catch (IllegalArgumentException e) {
                    // not a colour yet: the wheel keeps its colour
                }
            }
        });
    }

    public static ColorDialogBuilder with(Context context) {
        return new ColorDialogBuilder(context);
    }

    private void picked(int color) {
        showHex(color);
        if (listener != null)
            listener.onColorSelected(color);
    }

    private void showHex(int color) {
        editing = true;
        colorEdit.setText(String.format("#%08X", color));
        editing = false;
    }

    public ColorDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorDialogBuilder initialColor(int color) {
        wheel.setColor(color);
        brightness.setProgress(Math.round(wheel.getValue() * 100));
        showHex(color);
        return this;
    }

    /**
     * The style is ignored in this stub; the library's builder uses it to pick how the wheel is
     * drawn.
     */
    public ColorDialogBuilder wheelType(ColorWheelView.WheelStyle style) {
        return this;
    }

    public ColorDialogBuilder density(int density) {
        wheel.setDensity(density);
        return this;
    }

    public ColorDialogBuilder setOnColorSelectedListener(ColorSelectionListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorDialogBuilder setPositiveButton(String text, final ColorConfirmListener onConfirm) {
        builder.setPositiveButton(text, (dialog, which) ->
                onConfirm.onColorConfirmed(dialog, wheel.getColor(), new Integer[]{wheel.getColor()}));
        return this;
    }

    public ColorDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener onCancel) {
        builder.setNegativeButton(text, onCancel);
        return this;
    }

    public ColorDialogBuilder showColorEdit(boolean show) {
        if (show && colorEdit.getParent() == null)
            layout.addView(colorEdit);
        return this;
    }

    public ColorDialogBuilder setColorEditTextColor(int color) {
        colorEdit.setTextColor(color);
        return this;
    }

    public AlertDialog build() {
        return builder.setView(layout).create();
    }
}
