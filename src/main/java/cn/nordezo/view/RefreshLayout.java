/*
 * A SwipeRefreshLayout that also reports reaching the end of its list. onFinishInflate registers
 * this layout as the list's scroll listener, and onScrollStateChanged fires onLoad when the list
 * rests at its bottom. The loading flag allows one load at a time until the owner clears it with
 * setLoading(false).
 */
package cn.nordezo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * Pull down to refresh (SwipeRefreshLayout), and load more: when its list has been scrolled to its
 * end, onLoad is called, once until setLoading(false). The list is the layout's child in the XML.
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

	public interface OnLoadListener {
		void onLoad();
	}

	private OnLoadListener onLoadListener;
	private boolean loading;

	public RefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * null turns loading more off.
	 */
	public void setOnLoadListener(OnLoadListener listener) {
		onLoadListener = listener;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The spinner is the first child, the list the last.
		View content = getChildAt(getChildCount() - 1);
		// A last child that is not a list is not watched, and loading more stays off.
		if (content instanceof AbsListView) {
			((AbsListView) content).setOnScrollListener(this);
		}
	}

	// Checked when a user's scroll comes to rest, as ListView calls onScroll after every layout.
	// A list that fits on the screen cannot scroll up and loads nothing more.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// !isRefreshing keeps a load from starting during a pull refresh. canScrollVertically(-1)
		// true with canScrollVertically(1) false means the list sits at its bottom after having
		// been scrolled.
		if (scrollState == SCROLL_STATE_IDLE && onLoadListener != null && !loading && !isRefreshing()
				&& view.canScrollVertically(-1) && !view.canScrollVertically(1)) {
			// The flag is set before the call, so the list coming to rest again while the listener
			// works does not start a second load.
			loading = true;
			onLoadListener.onLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
