package cn.nordezo.activity;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Load-more adapter for SmartRefreshLayout.
 */
final class PushMessageLoadmoreListener implements OnLoadmoreListener {
    private final PushMessageActivity target;

    public PushMessageLoadmoreListener(PushMessageActivity activity) {
        this.target = activity;
    }

    // Forwards the load-more event to the owning PushMessageActivity
    @Override
    public final void onLoadmore(RefreshLayout refreshLayout) {
        target.handleLoadmore(refreshLayout);
    }
}
