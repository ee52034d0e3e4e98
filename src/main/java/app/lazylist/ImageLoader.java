/*
 * Loads bitmaps into ImageViews off the UI thread, first from a file path and then from another
 * installed package's assets. displayImage records the latest URL per view and serves cache hits
 * at once. Otherwise it hands a PhotosLoader to a five-thread pool, which decodes, caches and
 * posts a BitmapDisplayer back through the Handler. The imageViews map is the shared state that
 * lets each stage drop a result whose view now wants a different URL.
 */
package app.lazylist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

	ImageCache imageCache = new ImageCache();
	ExecutorService executor;
	/**
	 * Latest URL per view. Weak keys let discarded views fall out, and the synchronized wrapper
	 * matters because pool threads read it while the UI thread writes it.
	 */
	private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Bound to the Looper of the constructing thread, so displayers run there; build the loader on
	 * the UI thread.
	 */
	Handler handler = new Handler();
	Context context;
	PackageManager packageManager;
	Resources resources;

	public ImageLoader(Context context, String packageName) {
		new CacheDirectory(context);

		executor = Executors.newFixedThreadPool(5);
		this.context = context;
		context.getAssets();
		this.packageManager = this.context.getPackageManager();

		try {
			// Used for asset lookups in loadBitmap. It stays null if the package is not installed,
			// and every later asset lookup then throws and is caught there.
			resources = packageManager.getResourcesForApplication(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	static Bitmap fetchBitmap(ImageLoader imageLoader, String url) {
		return imageLoader.loadBitmap(url);
	}

	private Bitmap decodeFile(File f) {
		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			FileInputStream stream1 = new FileInputStream(f);
			BitmapFactory.decodeStream(stream1, null, o);
			stream1.close();

			// A sample size of 1 decodes at full resolution, whatever the bounds pass found.
			int scale = 1;

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			FileInputStream stream2 = new FileInputStream(f);
			Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o2);
			stream2.close();
			return bitmap;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private Bitmap loadBitmap(String url) {

		// A null file decode falls through to the assets. An OutOfMemoryError there also empties
		// the cache, and any failure yields null.
		File f = new File(url);
		Bitmap bitmap = decodeFile(f);
		if (bitmap != null) {
			return bitmap;
		}
		try (InputStream in = resources.getAssets().open(url)) {
			return BitmapFactory.decodeStream(in);
		} catch (Throwable ex) {
			ex.printStackTrace();
			Log.d("main", "ex: " + ex);

			if (ex instanceof OutOfMemoryError)
				imageCache.clear();
			return null;
		}

	}

	private void queuePhoto(String url, ImageView imageView) {
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		executor.submit(new PhotosLoader(p));
	}

	public void displayImage(String url, ImageView imageView) {
		// Recorded before the cache check so that a load already queued for this view under an
		// older URL sees the change and discards its result.
		imageViews.put(imageView, url);
		Bitmap bitmap = imageCache.get(url);
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else {
			queuePhoto(url, imageView);
			imageView.setImageResource(0);
		}
	}

	/**
	 * For example, a view asked for a.png and then b.png makes the a.png loader stop; a missing
	 * entry also counts as reused.
	 */
	boolean isViewReused(PhotoToLoad photoToLoad) {
		String tag = imageViews.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}

	/**
	 * PhotoToLoad class
	 */
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;

		public PhotoToLoad(String u, ImageView i) {
			this.url = u;
			this.imageView = i;
		}
	}

	/**
	 * PhotosLoader class
	 */
	class PhotosLoader implements Runnable {
		PhotoToLoad photoToLoad;

		PhotosLoader(PhotoToLoad photoToLoad) {
			this.photoToLoad = photoToLoad;
		}

		public void run() {
			try {
				// Checked before decoding to skip work, and again after, because the view may be
				// reassigned while decoding runs.
				if (isViewReused(photoToLoad))
					return;
				Bitmap bmp = fetchBitmap(ImageLoader.this, photoToLoad.url);

				imageCache.put(photoToLoad.url, bmp);
				if (isViewReused(photoToLoad))
					return;
				BitmapDisplayer bd = new BitmapDisplayer(bmp, photoToLoad);
				handler.post(bd);
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

	/**
	 * BitmapDisplayer class
	 */
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		PhotoToLoad photoToLoad;

		public BitmapDisplayer(Bitmap bitmap, PhotoToLoad photoToLoad) {
			this.bitmap = bitmap;
			this.photoToLoad = photoToLoad;
		}

		public void run() {
			// Runs on the Handler's thread. A third check catches reassignment between posting and
			// running, and a null bitmap resets the view.
			if (isViewReused(photoToLoad))
				return;
			if (bitmap != null)
				photoToLoad.imageView.setImageBitmap(bitmap);
			else
				photoToLoad.imageView.setImageResource(0);
		}
	}

}
