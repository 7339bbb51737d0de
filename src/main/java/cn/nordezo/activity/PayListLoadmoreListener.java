package cn.nordezo.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more adapter for SmartRefreshLayout.
 */
final class PayListLoadmoreListener implements OnLoadmoreListener {
    private final PayListActivity target;

    public PayListLoadmoreListener(PayListActivity activity) {
        this.target = activity;
    }

    // Forwards the load-more event to the owning PayListActivity
    @Override
    public final void onLoadmore(RefreshLayout refreshLayout) {
        target.handleLoadmore(refreshLayout);
    }
}
