/*
 * Two static string conversions: URL decoding, and undoing five HTML entity escapes.
 */
package telderex.encodedecode;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class EncodeDecode {
	/**
	 * URL-decodes text as UTF-8. Text that does not decode is returned as it is.
	 */
	public static String fromURLEncode(String text) {
		try {
			// Turns "+" into a space and %XX sequences into UTF-8 characters, e.g. "a%20b+c" gives
			// "a b c"; a malformed escape such as "%zz" throws, and the input comes back
			// unchanged.
			return URLDecoder.decode(text, "UTF-8");
		} catch (IllegalArgumentException | UnsupportedEncodingException e) {
			return text;
		}
	}

	/**
	 * Turns entity-escaped markup back into markup, so the result can be shown as HTML. "&amp;"
	 * goes last, so "&amp;lt;" becomes "&lt;" and not "<". Null gives an empty string.
	 */
	public static String htmlencode(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}
}
