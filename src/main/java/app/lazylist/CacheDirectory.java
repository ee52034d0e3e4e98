/*
 * Ensures a LazyList folder exists under the directory KeyboardSettings.getStorageDir gives for
 * the context, creating missing parents; both storage-state branches build the same path.
 */
package app.lazylist;

import android.content.Context;
import android.os.Environment;

import com.ixlefen.fonts.keyboard.blackkeyboard.KeyboardSettings;

import java.io.File;

public class CacheDirectory {
	private File cacheDir;

	public CacheDirectory(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			cacheDir = new File(KeyboardSettings.getStorageDir(context), "LazyList");

		} else {

			cacheDir = new File(KeyboardSettings.getStorageDir(context), "LazyList");

		}
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

}
