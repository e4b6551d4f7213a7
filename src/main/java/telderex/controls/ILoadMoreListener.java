/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package telderex.controls;

/**
 * Called by ListViewEx when its last row is reached.
 */
public interface ILoadMoreListener {
	void onLoadMore();
}
