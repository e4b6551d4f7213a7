/*
 * loadDrawable checks the cache first; on a miss it starts a thread that downloads the image,
 * caches it if the load succeeded and posts the result to the callback on the main looper.
 */
package telderex.imagehelper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads drawables from URLs on a background thread and keeps them in a soft-referenced cache.
 */
public class AsyncImageLoader {

	/**
	 * Written from loader threads and read from the caller's thread, hence a concurrent map; soft
	 * references let the system reclaim drawables, after which the next call loads the image
	 * again.
	 */
	private final Map<String, SoftReference<Drawable>> imageCache = new ConcurrentHashMap<String, SoftReference<Drawable>>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the cached drawable when there is one. Otherwise returns null and loads it; the
	 * callback then gets it on the main thread (null when the load failed).
	 */
	public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
		SoftReference<Drawable> softReference = imageCache.get(imageUrl);
		Drawable cached = softReference == null ? null : softReference.get();
		if (cached != null) return cached;

		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = loadImageFromUrl(imageUrl);
				// Failures are not cached, so a later call retries; two calls for the same url
				// made before it is cached each start their own download.
				if (drawable != null) imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageUrl);
					}
				});
			}
		}.start();
		return null;
	}

	private static Drawable loadImageFromUrl(String imageUrl) {
		try (InputStream input = new URL(imageUrl).openStream()) {
			return Drawable.createFromStream(input, "src");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
