/*
 * setImageView starts one thread per call, and that thread runs loadBitmap. loadBitmap reads the
 * cache file from getCacheFile when it exists and decodes; otherwise it downloads the URL, writing
 * it to that file first when there is a base folder. The bitmap is posted to the main-looper
 * handler, which sets it only if the view's tag still matches.
 */
package telderex.httpimagehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import telderex.project.financialsubsidies.androidclient.AndroidAppSetup;
import telderex.project.financialsubsidies.androidclient.FinancialSubsidiesApplication;
import telderex.util.MD5Util;

/**
 * Shows a picture from a URL in an ImageView without blocking the main thread. With an SD card,
 * each downloaded picture is kept in the image cache folder and shown from there the next time.
 */
public class HttpImageHelper {

	/**
	 * Bound to the main looper, so the runnables posted to it may touch views.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Loads the picture on a background thread and sets it on the main thread; a blank url does
	 * nothing. The url is kept as the view's tag, so a view reused for another url meanwhile
	 * keeps the later picture.
	 */
	public static void setImageView(final ImageView imageView, final String url) {
		if (url == null || url.trim().equals("")) return;

		imageView.setTag(url);
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				// On failure nothing is posted, and the view keeps whatever it was showing.
				if (bitmap == null) return;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) imageView.setImageBitmap(bitmap);
					}
				});
			}
		}.start();
	}

	private static Bitmap loadBitmap(String url) {
		File file = getCacheFile(url);
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			// A cached file that does not decode falls through to a fresh download, which
			// overwrites it.
			if (bitmap != null) return bitmap;
		}
		try (InputStream input = new URL(url.trim()).openStream()) {
			// Without a cache folder, the stream is decoded directly and nothing is stored.
			if (file == null) return BitmapFactory.decodeStream(input);
			file.getParentFile().mkdirs();
			try (OutputStream output = new FileOutputStream(file)) {
				byte[] buffer = new byte[4096];
				int count;
				while ((count = input.read(buffer)) != -1) {
					output.write(buffer, 0, count);
				}
			}
			// Decoding from the written file means the saved copy and the shown picture come from
			// the same bytes.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The picture's file in the image cache folder, named from its URL; null without an SD card. */
	private static File getCacheFile(String url) {
		AndroidAppSetup appSetup = FinancialSubsidiesApplication.getAppSetup();
		String baseFolder = (appSetup == null) ? "" : appSetup.getBaseFolder();
		if (baseFolder.equals("")) return null;
		return new File(baseFolder + File.separator + AndroidAppSetup.imageCacheFolder, MD5Util.getMD5(url.trim()));
	}
}
