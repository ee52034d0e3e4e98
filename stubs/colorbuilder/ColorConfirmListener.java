// Stands in for the colour picker library's confirm listener: handed the colour when the dialog is confirmed.
package colorbuilder;

import android.content.DialogInterface;

public interface ColorConfirmListener {
    void onColorConfirmed(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
