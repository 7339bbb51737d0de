/*
 * Adapts RefreshLayout's two callbacks to one listener that receives the layout. The listener can
 * then end the refresh or the load through refreshFinish and loadmoreFinish.
 */
package cn.nordezo.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** Pull down to refresh and scroll to the end to load more, both told to one listener. */
public class PullToRefreshLayout extends RefreshLayout {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This overload takes the app's listener and registers both inner listeners, replacing any
	 * that were set before.
	 */
	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				listener.onRefresh(PullToRefreshLayout.this);
			}
		});
		setOnLoadListener(new OnLoadListener() {
			@Override
			public void onLoad() {
				listener.onLoadMore(PullToRefreshLayout.this);
			}
		});
	}

	/** Ends the refresh. result is the caller's outcome (0 succeeded); it is not shown. */
	public void refreshFinish(int result) {
		// Hides the spinner, which SwipeRefreshLayout keeps showing until then.
		setRefreshing(false);
	}

	/** Ends the load, so the next scroll to the end loads again. result as in refreshFinish. */
	public void loadmoreFinish(int result) {
		// Until this runs, RefreshLayout ignores reaching the end again.
		setLoading(false);
	}
}
