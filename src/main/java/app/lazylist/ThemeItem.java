/*
 * Holds one grid theme's image path and whether it comes from bundled assets.
 */
package app.lazylist;

public class ThemeItem {
    String path;
    boolean fromAssets;

    public ThemeItem(String path, boolean fromAssets) {
        this.path = path;
        this.fromAssets = fromAssets;
    }
}
