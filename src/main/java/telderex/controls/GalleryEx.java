/*
 * Keeps one view per position in a SparseArray next to the Gallery's own views; callers store
 * views with addGu, read them back with getGu and drop them all with clearGu.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.Gallery;

/**
 * A gallery that keeps the item view built for each position, so the adapter can reuse it.
 */
@SuppressWarnings("deprecation")
public class GalleryEx extends Gallery {

	/**
	 * Keyed by position; a second addGu for the same position replaces the earlier view.
	 */
	private final SparseArray<View> gus = new SparseArray<View>();

	public GalleryEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addGu(View gu, int position) {
		gus.put(position, gu);
	}

	/**
	 * The view kept for the position, or null.
	 */
	public View getGu(int position) {
		return gus.get(position);
	}

	public void clearGu() {
		gus.clear();
	}
}
