package app.lazylist;

import java.util.ArrayList;

public interface ThemeLoadListener {
	void onThemesLoaded(ArrayList<ThemeItem2> themes);

	void onNamesLoaded(String[] themeNames);

	void onConnectionChecked(boolean isOnline);
}
