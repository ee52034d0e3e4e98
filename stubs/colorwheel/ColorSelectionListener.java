// Stands in for the colour picker library's listener: told of each colour picked on the wheel.
package colorwheel;

public interface ColorSelectionListener {
    void onColorSelected(int color);
}
