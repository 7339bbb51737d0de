package cn.nordezo.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more adapter for SmartRefreshLayout. target must be a PayListActivity, or the cast in
 * onLoadmore throws ClassCastException.
 */
final class PayListLoadmoreListener implements OnLoadmoreListener {
    private final Object target;

    public PayListLoadmoreListener(Object obj) {
        this.target = obj;
    }

    // Forwards the load-more event to the owning PayListActivity
    @Override
    public final void onLoadmore(RefreshLayout refreshLayout) {
        PayListActivity payListActivity = (PayListActivity) this.target;
        payListActivity.handleLoadmore(refreshLayout);
    }
}
