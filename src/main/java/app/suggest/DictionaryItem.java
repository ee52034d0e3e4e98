/*
 * Holds one dictionary's display name and whether it is available, which picks the row icon.
 */
package app.suggest;

public class DictionaryItem {
    public DictionaryItem(String name, boolean available) {
        this.name = name;
        this.available = available;
    }

    public String name;
    public boolean available;
}
