/*
 * Intercepts vertical drags over the wrapped list. onInterceptTouchEvent records the ACTION_DOWN
 * and lets the list have the gesture until pullTo decides a pull has begun; after that,
 * onTouchEvent runs pullTo on each move and release on lift. All movement comes from changing the
 * header's top margin in setHeaderTopMargin, which shifts the whole column. The pull field lasts
 * one gesture, while the two refreshing flags last until the caller's matching ...Complete method
 * and block new pulls in the meantime.
 */
package telderex.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import telderex.project.financialsubsidies.androidclient.R;

/**
 * A vertical layout around a list (a direct AdapterView child). The header from refresh_header sits
 * above it, hidden by a negative top margin; the footer from refresh_footer sits below it, shown only
 * while pages remain (currPage < pageSize). Pulling down while the list is at its top by at least the
 * header height, then releasing, refreshes the header; pulling up while the list is at its bottom by
 * at least the footer height loads more. Both stay refreshing until the matching ...Complete call.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private View headerView = null;
	private View footerView = null;
	private AdapterView<?> adapterView = null;
	private int headerHeight = 0;
	private int footerHeight = 0;
	/**
	 * Minimum drag distance before a pull starts, so taps and small moves still reach the list.
	 */
	private int touchSlop = 0;

	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every pull distance is measured from
	 * it.
	 */
	private int startY = 0;
	private int pull = PULL_NONE;
	private boolean headerRefreshing = false;
	private boolean footerRefreshing = false;
	private int currPage = 0;
	private int pageSize = 0;

	private OnHeaderRefreshListener onHeaderRefreshListener = null;
	private OnFooterRefreshListener onFooterRefreshListener = null;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only the first AdapterView child is used; with none, the list counts as being at its top
		// and at its bottom.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView) {
				adapterView = (AdapterView<?>)getChildAt(i);
				break;
			}
		}
		// The layouts give header and footer a fixed height, taken from their layout params.
		LayoutInflater inflater = LayoutInflater.from(getContext());
		headerView = inflater.inflate(R.layout.refresh_header, this, false);
		headerHeight = headerView.getLayoutParams().height;
		// Index 0 puts the header above the list; the footer is appended after it.
		addView(headerView, 0);
		footerView = inflater.inflate(R.layout.refresh_footer, this, false);
		footerHeight = footerView.getLayoutParams().height;
		addView(footerView);
		setHeaderTopMargin(-headerHeight);
		// Runs while currPage and pageSize are both 0, so the footer starts hidden; setCurrPage
		// and setPageSize do not update it, so call setFooterViewVisibile after them.
		setFooterViewVisibile();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		onHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		onFooterRefreshListener = listener;
	}

	public void setCurrPage(int currPage) {
		this.currPage = currPage;
	}

	/**
	 * The number of pages.
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Shows the footer, and so allows pulling up, only while currPage < pageSize.
	 */
	public void setFooterViewVisibile() {
		footerView.setVisibility(currPage < pageSize ? View.VISIBLE : View.GONE);
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		showState(headerView, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text, false, "下拉刷新");
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		// Uses the same margin as the header reset: -headerHeight drops the lifted footer back
		// below the list.
		setHeaderTopMargin(-headerHeight);
		showState(footerView, R.id.pull_to_load_image, R.id.pull_to_load_progress, R.id.pull_to_load_text, false, "上拉加载更多");
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			startY = (int)e.getY();
			pull = PULL_NONE;
			// Returning false leaves the ACTION_DOWN to the child, so the list keeps scrolling
			// until a pull begins.
			return false;
		}
		// Once pullTo reports a pull, this layout takes the gesture: the child gets ACTION_CANCEL,
		// and later moves and the lift come to onTouchEvent.
		return e.getAction() == MotionEvent.ACTION_MOVE && pullTo((int)e.getY());
	}

	/**
	 * Gets the events once a pull has started, and all of them when no child took the ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = (int)e.getY();
			pull = PULL_NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			pullTo((int)e.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			release();
			return true;
		}
		return super.onTouchEvent(e);
	}

	/**
	 * Starts a pull when the move goes past the touch slop at the list's matching end, then moves
	 * the header by the distance from the ACTION_DOWN. Returns whether a pull is under way.
	 */
	private boolean pullTo(int y) {
		int dy = y - startY;
		// A gesture picks its direction only once; while either refresh is running, no pull can
		// start.
		if (pull == PULL_NONE && !headerRefreshing && !footerRefreshing) {
			if (dy > touchSlop && isListAtTop()) {
				pull = PULL_HEADER;
			} else if (dy < -touchSlop && footerView.getVisibility() == View.VISIBLE && isListAtBottom()) {
				pull = PULL_FOOTER;
			}
		}
		if (pull == PULL_HEADER) {
			// Example with headerHeight 60: dy 30 gives margin -30, showing half the header; dy 75
			// gives 15 and the release text. Dragging back above the start keeps the header hidden
			// rather than lifting the list.
			setHeaderTopMargin(-headerHeight + Math.max(dy, 0));
			((TextView)headerView.findViewById(R.id.pull_to_refresh_text)).setText(dy >= headerHeight ? "松开刷新" : "下拉刷新");
		} else if (pull == PULL_FOOTER) {
			// With headerHeight 60, dy -50 gives margin -110, lifting the list and footer by 50;
			// the footer is ready once -dy >= footerHeight.
			setHeaderTopMargin(-headerHeight + Math.min(dy, 0));
			((TextView)footerView.findViewById(R.id.pull_to_load_text)).setText(-dy >= footerHeight ? "松开加载更多" : "上拉加载更多");
		}
		return pull != PULL_NONE;
	}

	private void release() {
		// The margin records how far the pull went, so the header refreshes only when dy reached
		// headerHeight, and the footer only when -dy reached footerHeight.
		int margin = ((LayoutParams)headerView.getLayoutParams()).topMargin;
		if (pull == PULL_HEADER && margin >= 0) {
			headerRefreshing = true;
			// Snaps the header to exactly its own height, however far the pull went.
			setHeaderTopMargin(0);
			showState(headerView, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress, R.id.pull_to_refresh_text, true, "正在刷新...");
			if (onHeaderRefreshListener != null) onHeaderRefreshListener.onHeaderRefresh(this);
		} else if (pull == PULL_FOOTER && margin <= -headerHeight - footerHeight) {
			footerRefreshing = true;
			// Holds the footer fully in view while it loads.
			setHeaderTopMargin(-headerHeight - footerHeight);
			showState(footerView, R.id.pull_to_load_image, R.id.pull_to_load_progress, R.id.pull_to_load_text, true, "正在加载...");
			if (onFooterRefreshListener != null) onFooterRefreshListener.onFooterRefresh(this);
		} else if (pull != PULL_NONE) {
			// A pull too short to trigger springs back.
			setHeaderTopMargin(-headerHeight);
		}
		pull = PULL_NONE;
	}

	/**
	 * Hides the picture and shows the progress view while refreshing, and the reverse afterwards.
	 */
	private void showState(View view, int imageId, int progressId, int textId, boolean refreshing, String text) {
		view.findViewById(imageId).setVisibility(refreshing ? View.GONE : View.VISIBLE);
		view.findViewById(progressId).setVisibility(refreshing ? View.VISIBLE : View.GONE);
		((TextView)view.findViewById(textId)).setText(text);
	}

	/**
	 * Moving the header's top margin moves everything below it: 0 shows the header, -headerHeight
	 * hides it, -headerHeight - footerHeight also lifts the footer into view.
	 */
	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams)headerView.getLayoutParams();
		params.topMargin = margin;
		headerView.setLayoutParams(params);
	}

	/**
	 * An empty or not yet laid out list counts as being at its top and at its bottom.
	 */
	private boolean isListAtTop() {
		if (adapterView == null || adapterView.getChildCount() == 0) return true;
		// At the top when the first row is position 0 and its top is not scrolled above the list's
		// top padding.
		return adapterView.getFirstVisiblePosition() == 0 && adapterView.getChildAt(0).getTop() >= adapterView.getPaddingTop();
	}

	private boolean isListAtBottom() {
		if (adapterView == null || adapterView.getChildCount() == 0) return true;
		View last = adapterView.getChildAt(adapterView.getChildCount() - 1);
		// At the bottom when the last adapter item is visible and its bottom sits within the
		// list's bottom padding.
		return adapterView.getLastVisiblePosition() == adapterView.getCount() - 1
				&& last.getBottom() <= adapterView.getHeight() - adapterView.getPaddingBottom();
	}
}
