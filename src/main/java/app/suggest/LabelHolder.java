/*
 * A plain holder for one public label string, with no logic of its own.
 */
package app.suggest;

public class LabelHolder {
    public String label;
}
