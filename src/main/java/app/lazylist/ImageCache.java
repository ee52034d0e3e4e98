package app.lazylist;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of the loaded bitmaps by path, up to a quarter of the heap; the least recently
 * used go first.
 */
public class ImageCache {

	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 4)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public Bitmap get(String url) {
		return cache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (bitmap != null)
			cache.put(url, bitmap);
	}

	public void clear() {
		cache.evictAll();
	}
}
