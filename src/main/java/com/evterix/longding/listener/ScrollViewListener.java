/*
 * Callback that receives a CustomScrollView's new and previous scroll offsets on each change.
 */
package com.evterix.longding.listener;

import com.evterix.longding.view.CustomScrollView;

public interface ScrollViewListener {
    void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
