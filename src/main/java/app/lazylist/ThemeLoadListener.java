/*
 * Callbacks that ThemeLoadTask makes on the UI thread with its fetched data or its offline state.
 */
package app.lazylist;

import java.util.ArrayList;

public interface ThemeLoadListener {
	void onThemesLoaded(ArrayList<OnlineThemeItem> themes);

	void onNamesLoaded(String[] themeNames);

	void onConnectionChecked(boolean isOnline);
}
