/*
 * Registers itself as its own scroll listener and decides in each onScroll whether to call the
 * load-more listener. It remembers the row count at the last call, so one visit to the end of the
 * list calls only once.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more rows when the last row becomes visible, and again when
 * rows were added while the last row stays visible.
 */
public class ListViewEx extends ListView implements AbsListView.OnScrollListener {

	private ILoadMoreListener loadMoreListener = null;
	private int lastRowTotal = 0;	//row count at which the last row was last seen, 0 while it is not visible

	public ListViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListener(ILoadMoreListener listener) {
		loadMoreListener = listener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: 20 rows, first visible 15, 5 visible: 15 + 5 >= 20, so the last row counts as
		// shown; an empty list never counts.
		boolean atLastRow = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
		if (atLastRow && totalItemCount != lastRowTotal && loadMoreListener != null) {
			loadMoreListener.onLoadMore();
		}
		lastRowTotal = atLastRow ? totalItemCount : 0;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
