/*
 * A ScrollView that forwards every scroll change to one optional listener after its own handling,
 * passing itself with the new and old x and y offsets.
 */
package com.evterix.longding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.evterix.longding.listener.ScrollViewListener;

/**
 * 能把滚动位置报给 ScrollViewListener 的 ScrollView
 */
public class CustomScrollView extends ScrollView {
    /**
     * Null means scrolls are not reported, and each setter call replaces the previous listener.
     */
    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
