package telderex.httpimagehelper;

import java.io.InputStream;
import java.net.URL;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Shows a picture from a URL in an ImageView without blocking the main thread.
 */
public class HttpImageHelper {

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
		try (InputStream input = new URL(url.trim()).openStream()) {
			return BitmapFactory.decodeStream(input);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
