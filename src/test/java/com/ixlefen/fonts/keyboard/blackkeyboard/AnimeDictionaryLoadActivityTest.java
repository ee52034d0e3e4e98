/*
 * Tests the dictionary list of AnimeDictionaryLoadActivity. Before each test, empty English.txt
 * and French.txt files are created in the storage dictionaries folder. listed() opens the screen
 * and waits until the list grows beyond those two or a toast appears. It then checks that the
 * loading overlay is hidden and returns the names sorted and mapped to whether each is downloaded.
 * With StubServer running, the SOAP lookup adds German and Spanish as not downloaded, and tapping
 * German fetches it to match the stub's file line for line. A second ThemeLoadTask shows the
 * overlay until it ends. Offline, only the local files are listed and a toast says so.
 */
package com.ixlefen.fonts.keyboard.blackkeyboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import app.lazylist.ThemeLoadTask;
import app.suggest.DictionaryItem;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AnimeDictionaryLoadActivityTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void localDictionaries() throws Exception {
        // Empty files are enough, because only their names and their availability are checked.
        File dir = new File(KeyboardSettings.getStorageDir(context), "dictionaries");
        dir.mkdirs();
        new File(dir, "English.txt").createNewFile();
        new File(dir, "French.txt").createNewFile();
    }

    /**
     * Set by listed() so a test can reach the adapter and the activity afterwards.
     */
    private ListView list;

    // the listed names, each with whether it is downloaded, once the name lookup has ended
    private Map<String, Boolean> listed() throws Exception {
        AnimeDictionaryLoadActivity activity = Robolectric.setupActivity(AnimeDictionaryLoadActivity.class);
        list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        // The lookup ends either by adding names, so the count is no longer 2, or by showing a
        // toast as when offline; the poll covers both.
        ImeHost.waitFor(() -> adapter.getCount() != 2 || ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, AnimeDictionaryLoadActivity.loadLayout.getVisibility());
        Map<String, Boolean> names = new TreeMap<>();
        for (int i = 0; i < adapter.getCount(); i++)
            names.put(((DictionaryItem) adapter.getItem(i)).name, ((DictionaryItem) adapter.getItem(i)).available);
        return names;
    }

    @Test
    public void addsTheNamesTheSoapServiceListsToTheLocalOnesAndDownloadsATappedOne() throws Exception {
        StubServer.start();
        assertEquals("{English=true, French=true, German=false, Spanish=false}", listed().toString());
        // After the two local entries, German is expected at index 2. Clicking its llm view starts
        // the download, and the test polls the item's available flag.
        DictionaryItem german = (DictionaryItem) list.getAdapter().getItem(2);
        list.getAdapter().getView(2, null, list).findViewById(R.id.llm).performClick();
        ImeHost.waitFor(() -> german.available);
        // The saved file is compared line by line with the stub server's data file, so the whole
        // content must be downloaded.
        assertEquals(Files.readAllLines(Paths.get("stubs/stubserver/data/dictionary/German.txt")),
                Files.readAllLines(new File(KeyboardSettings.getStorageDir(context), "dictionaries/German.txt").toPath()));
    }

    @Test
    public void aSecondLookupShowsTheOverlayFromTheMainThread() throws Exception {
        StubServer.start();
        listed();
        AnimeDictionaryLoadActivity activity = (AnimeDictionaryLoadActivity) list.getContext();
        // Under Robolectric, the test runs on the main thread. The overlay must be visible as soon
        // as execute returns, and hidden again once the lookup ends.
        new ThemeLoadTask(activity, activity.getPackageName(), "dictionary").execute();
        assertEquals(View.VISIBLE, AnimeDictionaryLoadActivity.loadLayout.getVisibility());
        ImeHost.waitFor(() -> AnimeDictionaryLoadActivity.loadLayout.getVisibility() == View.GONE);
    }

    @Test
    public void offlineListsTheLocalOnesAndSaysSo() throws Exception {
        // Clearing the active network info makes the screen treat the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("{English=true, French=true}", listed().toString());
        assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
    }
}
