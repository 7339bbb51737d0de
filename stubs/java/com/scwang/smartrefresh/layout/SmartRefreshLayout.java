// Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout (com.scwang.smartrefresh.layout): the support SwipeRefreshLayout for pull-down, plus load-more on an upward drag once the content can scroll no further.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.Arrays;

public class SmartRefreshLayout extends SwipeRefreshLayout implements RefreshLayout {

    private final int touchSlop;
    private OnLoadmoreListener loadmoreListener;
    private boolean loading;
    /** One load-more per drag. */
    private boolean firedThisDrag;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        header.applyTo(this);
        return this;
    }

    @Override
    public RefreshLayout setPrimaryColorsId(int... colorIds) {
        if (colorIds.length > 0) {
            setProgressBackgroundColorSchemeColor(ContextCompat.getColor(getContext(), colorIds[0]));
            setColorSchemeResources(colorIds.length > 1
                    ? Arrays.copyOfRange(colorIds, 1, colorIds.length) : new int[] {android.R.color.white});
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(
            final com.scwang.smartrefresh.layout.listener.OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh(SmartRefreshLayout.this);
            }
        });
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        setRefreshing(false);
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            firedThisDrag = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && loadmoreListener != null && !loading
                && !firedThisDrag && !isRefreshing() && downY - ev.getY() > touchSlop && !canScrollDown(this)) {
            // Load-more starts on a drag past the touch slop at the end, with no footer shown; the
            // library shows a footer that the drag pulls up.
            loading = true;
            firedThisDrag = true;
            loadmoreListener.onLoadmore(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Whether the view, or a scrolling view inside it, can still scroll towards its end. */
    private static boolean canScrollDown(View view) {
        if (view.canScrollVertically(1)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScrollDown(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
