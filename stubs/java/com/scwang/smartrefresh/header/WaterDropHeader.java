// Stand-in for SmartRefreshLayout 1.0.x's WaterDropHeader (com.scwang.smartrefresh.header): a large spinner in place of the water drop.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader implements RefreshHeader {

    public WaterDropHeader(Context context) {
    }

    @Override
    public void applyTo(SwipeRefreshLayout layout) {
        layout.setSize(SwipeRefreshLayout.LARGE);
    }
}
