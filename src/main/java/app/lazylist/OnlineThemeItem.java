/*
 * A theme entry built from a name and two addresses; it keeps no fields.
 */
package app.lazylist;

public class OnlineThemeItem {
	public OnlineThemeItem(String name, String imageurl, String zipfileurl) {
	}

}
