/*
 * Creates the LazyList cache folder through CacheDirectory and starts a five-thread pool; of the
 * objects the constructor builds, only the executor and context are kept in fields.
 */
package app.lazylist;

import android.content.Context;
import android.os.Handler;

import java.util.Collections;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoaderConfig {
	ExecutorService executor;
	Context context;

	public LoaderConfig(Context context) {

		new ImageCache();
		Collections.synchronizedMap(new WeakHashMap<>());
		new Handler();
		new CacheDirectory(context);

		executor = Executors.newFixedThreadPool(5);
		this.context = context;
		context.getAssets();
		this.context.getPackageManager();

	}
}
