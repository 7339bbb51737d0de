// Stand-in for SmartRefreshLayout 1.0.x's CircleHeader (com.scwang.smartrefresh.header): the default-size circular spinner.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class CircleHeader implements RefreshHeader {

    public CircleHeader(Context context) {
    }

    @Override
    public void applyTo(SwipeRefreshLayout layout) {
        // Only the stock spinner here, not the library's own circle drawing.
        layout.setSize(SwipeRefreshLayout.DEFAULT);
    }
}
