package cn.nordezo.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more adapter for SmartRefreshLayout. target must be a PushMessageActivity, or the cast in
 * onLoadmore throws ClassCastException.
 */
final class PushMessageLoadmoreListener implements OnLoadmoreListener {
    private final Object target;

    public PushMessageLoadmoreListener(Object obj) {
        this.target = obj;
    }

    // Forwards the load-more event to the owning PushMessageActivity
    @Override
    public final void onLoadmore(RefreshLayout refreshLayout) {
        PushMessageActivity pushMessageActivity = (PushMessageActivity) this.target;
        pushMessageActivity.handleLoadmore(refreshLayout);
    }
}
