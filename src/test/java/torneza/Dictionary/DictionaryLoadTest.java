/*
 * Runs the dictionary download screen against a local StubServer and a dictionaries folder under
 * the storage path. The first test waits for four server dictionaries to be listed. It checks the
 * French item's icon before and after a download started from its row, checks the toast for a
 * repeat tap, and downloads another item through the activity's item click. The second test hides
 * the server's dictionary list and then removes the network, expecting the loading overlay hidden
 * and a connect toast each time.
 */
package torneza.Dictionary;

import static com.ixlefen.fonts.keyboard.blackkeyboard.ImeHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;
import com.ixlefen.fonts.keyboard.blackkeyboard.R;
import com.ixlefen.fonts.keyboard.blackkeyboard.RestoreStatics;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.suggest.DictionaryItem;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DictionaryLoadTest {
    @Rule
    public final RestoreStatics statics = new RestoreStatics();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsServerDictionariesAndDownloadsATappedOne() throws Exception {
        StubServer.start();
        // The storage path is set before the folder is made, so the test and the activity use the
        // same dictionaries directory.
        KeyboardSettings.storagePath = KeyboardSettings.getStorageDir(context);
        File dir = new File(KeyboardSettings.storagePath, "dictionaries");
        dir.mkdirs();
        // An empty English.txt is placed in the folder, while French is absent and must be listed
        // as not available.
        new File(dir, "English.txt").createNewFile();
        DictionaryLoad activity = Robolectric.setupActivity(DictionaryLoad.class);
        ListView list = activity.findViewById(R.id.listView1);
        ListAdapter adapter = list.getAdapter();
        // The list fills from the server after setup returns, so the test polls until it holds
        // four items.
        waitFor(() -> adapter.getCount() == 4);
        DictionaryItem french = (DictionaryItem) adapter.getItem(1);
        assertEquals("French", french.name);
        assertFalse(french.available);
        View icon = adapter.getView(1, null, list).findViewById(R.id.imageView1);
        // The icon's background resource shows download state: ic_download before the download,
        // ic_available after.
        assertEquals(R.drawable.ic_download, shadowOf(icon.getBackground()).getCreatedFromResId());

        // Tapping the row's llm view starts the download and shows a dialog, which must be gone
        // once the item is marked available.
        adapter.getView(1, null, list).findViewById(R.id.llm).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> french.available);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        File downloaded = new File(dir, "French.txt");
        assertTrue(downloaded.isFile());
        // The downloaded file must have the same lines as the stub server's French data file.
        assertEquals(Files.readAllLines(Paths.get("stubs/stubserver/data/dictionary/French.txt")),
                Files.readAllLines(downloaded.toPath()));
        icon = adapter.getView(1, null, list).findViewById(R.id.imageView1);
        assertEquals(R.drawable.ic_available, shadowOf(icon.getBackground()).getCreatedFromResId());

        // A second tap on an available item shows a toast instead of downloading again.
        adapter.getView(1, null, list).findViewById(R.id.llm).performClick();
        assertEquals("French Dictionary was already downloaded", ShadowToast.getTextOfLatestToast());

        // the list's own item click downloads to the same place
        DictionaryItem german = (DictionaryItem) adapter.getItem(2);
        activity.onItemClick(list, null, 2, 2);
        waitFor(() -> german.available);
        assertTrue(new File(dir, "German.txt").isFile());
    }

    @Test
    public void aFailedLookupOrNoNetworkHidesTheOverlayAndSaysSo() throws Exception {
        StubServer.start();
        KeyboardSettings.storagePath = KeyboardSettings.getStorageDir(context);
        new File(KeyboardSettings.storagePath, "dictionaries").mkdirs();
        // The stub server's dictionary list for this package is moved aside so the lookup fails,
        // and finally moves it back even if waitFor fails.
        Path names = Paths.get("stubs/stubserver/data/apps", context.getPackageName(), "dictionary");
        Path away = Paths.get(names + ".away");
        Files.move(names, away);
        try {
            DictionaryLoad failed = Robolectric.setupActivity(DictionaryLoad.class);
            waitFor(() -> failed.loadLayout.getVisibility() == View.GONE);
        } finally {
            Files.move(away, names);
        }
        // The failed lookup must end with the overlay hidden and the connect toast shown.
        assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Toasts are reset first, and null network info makes the device look offline, so the
        // overlay is already hidden when setup returns, without any waiting.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DictionaryLoad offline = Robolectric.setupActivity(DictionaryLoad.class);
        assertEquals(View.GONE, offline.loadLayout.getVisibility());
        assertEquals("Connect Internet to get more dictionaries Online", ShadowToast.getTextOfLatestToast());
    }
}
