/*
 * Formats byte counts for display.
 */
package telderex.util;

import java.text.DecimalFormat;

public class FileUtil {
	/**
	 * A size in bytes as text: bytes below 1KB, else KB, MB or GB with two decimals.
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024, e.g. 1536 bytes gives 1.50KB while 1023 gives 1023B; the
		// decimal separator follows the default locale.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
