// Stand-in for SmartRefreshLayout of com.scwang.smartrefresh (not served by any registry): a
// FrameLayout around one list or grid. Refresh and load-more are not offered; the overscroll
// bounce is handed to overscroll-decor's helper.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private boolean bounce;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Ignores its argument, as all setters here but bounce do, whereas the library applies each
     * setting.
     */
    public RefreshLayout setEnableRefresh(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnablePureScrollMode(boolean enabled) {
        return this;
    }

    public RefreshLayout setEnableOverScrollBounce(boolean enabled) {
        // Unlike the library, false never turns bounce off here.
        if (enabled && !bounce) {
            bounce = true;
            if (getChildAt(0) instanceof GridView) {
                OverScrollDecoratorHelper.setUpOverScroll((GridView) getChildAt(0));
            } else if (getChildAt(0) instanceof ListView) {
                OverScrollDecoratorHelper.setUpOverScroll((ListView) getChildAt(0));
            }
        }
        return this;
    }

    public RefreshLayout setEnableOverScrollDrag(boolean enabled) {
        return this;
    }

    public RefreshLayout setReboundDuration(int duration) {
        return this;
    }
}
