// Stand-in for SmartRefreshLayout 1.0.x's RefreshHeader (com.scwang.smartrefresh.layout.api): a header style applied to the pull-down spinner.
package com.scwang.smartrefresh.layout.api;

import android.support.v4.widget.SwipeRefreshLayout;

public interface RefreshHeader {

    /**
     * SmartRefreshLayout's own RefreshHeader has no applyTo; its headers are views that the layout
     * draws itself.
     */
    void applyTo(SwipeRefreshLayout layout);
}
