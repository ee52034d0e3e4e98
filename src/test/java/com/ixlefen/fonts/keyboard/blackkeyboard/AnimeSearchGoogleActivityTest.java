/*
 * Types a query into the search screen through the app's own keyboard, then works its WebView
 * buttons. Because the shadow WebView loads nothing, the test pushes history entries by hand to
 * give back and forward something to move through. It reaches the WebView through the activity's
 * static webView field. It finally checks that close finishes the screen and resets
 * KeyboardSettings.searchActive.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimeSearchGoogleActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();

    @Test
    public void theKeyboardTypesTheQueryAndGoBackForwardRefreshAndCloseWork() throws Exception {
        AnimeSearchGoogleActivity activity = Robolectric.buildActivity(AnimeSearchGoogleActivity.class).setup().get();
        ImeHost.show((EditText) activity.findViewById(R.id.editText1));
        for (char c : "cat".toCharArray())
            ImeHost.press(c);
        activity.findViewById(R.id.button1).performClick();
        WebView web = AnimeSearchGoogleActivity.webView;
        String search = shadowOf(web).getLastLoadedUrl();
        // The typed text becomes the q parameter of a fixed search URL, and the screen switches
        // from the search bar to the navigation bar.
        assertEquals("http://www.google.co.in/search?hl=en&ie=UTF-8&q=cat", search);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigationLay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.searchLay).getVisibility());

        // the results page, then a link followed from it
        String link = "http://cat.example/";
        // Two history entries, the results page and then a followed link, give back and forward
        // one step each.
        shadowOf(web).pushEntryToHistory(search);
        shadowOf(web).pushEntryToHistory(link);
        activity.findViewById(R.id.btnprevious).performClick();
        assertEquals(search, web.getUrl());
        activity.findViewById(R.id.btnnext).performClick();
        assertEquals(link, web.getUrl());
        activity.findViewById(R.id.btnrefresh).performClick();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        // The first back returns to the results page. A second back from there, with no earlier
        // entry, hides the WebView, shows the search bar again and clears the history.
        activity.findViewById(R.id.btnprevious).performClick();
        activity.findViewById(R.id.btnprevious).performClick();
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchLay).getVisibility());
        assertTrue(shadowOf(web).wasClearHistoryCalled());

        activity.findViewById(R.id.btnclose).performClick();
        assertTrue(activity.isFinishing());
        // Closing must also reset the static searchActive flag to false.
        assertFalse(KeyboardSettings.searchActive);
    }
}
