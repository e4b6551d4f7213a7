/*
 * Bitmaps are compressed into an in-memory PNG. The three sign-in values are read and written as
 * strings under fixed keys in one private preferences file named by SP_FILE_SHARE, and each setter
 * commits at once.
 */
package telderex.project.financialsubsidies.androidclient.share;

import java.io.ByteArrayOutputStream;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

/**
 * Share helpers: the thumbnail bytes for a WeChat message, and the Sina Weibo sign-in (token,
 * expiry time, uid) kept in SharedPreferences; an unset value reads as "".
 */
public class ShareData {

	private static final String SP_FILE_SHARE = "share";
	private static final String SP_ITEM_SINAWEIBO_TOKEN = "sinaweibo_token";
	private static final String SP_ITEM_SINAWEIBO_EXPIRESIN = "sinaweibo_expiresin";
	private static final String SP_ITEM_SINAWEIBO_UID = "sinaweibo_uid";

	/**
	 * The bitmap as PNG bytes; it is recycled afterwards when needRecycle is set.
	 */
	public static byte[] getWeChatBitmapBytes(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the bytes.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling comes after compression, so the caller must not use the bitmap afterwards.
		if (needRecycle) bmp.recycle();
		return output.toByteArray();
	}

	public static String getShareSinaWeiboToken(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_TOKEN);
	}

	public static void setShareSinaWeiboToken(Context context, String token) {
		setString(context, SP_ITEM_SINAWEIBO_TOKEN, token);
	}

	public static String getShareSinaWeiboExpiresIn(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_EXPIRESIN);
	}

	public static void setShareSinaWeiboExpiresIn(Context context, String expiresIn) {
		setString(context, SP_ITEM_SINAWEIBO_EXPIRESIN, expiresIn);
	}

	public static String getShareSinaWeiboUid(Context context) {
		return getString(context, SP_ITEM_SINAWEIBO_UID);
	}

	public static void setShareSinaWeiboUid(Context context, String uid) {
		setString(context, SP_ITEM_SINAWEIBO_UID, uid);
	}

	private static String getString(Context context, String key) {
		// A key that was never set returns the default "", so callers cannot tell an unset value
		// from an empty saved one.
		return context.getSharedPreferences(SP_FILE_SHARE, Context.MODE_PRIVATE).getString(key, "");
	}

	private static void setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE_SHARE, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread and reports success, which is ignored
		// here.
		editor.commit();
	}
}
