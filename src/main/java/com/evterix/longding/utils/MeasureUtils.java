/*
 * Measures a view with no size limit in either direction and returns the height it asks for, which
 * works before the view has been laid out.
 */
package com.evterix.longding.utils;

import android.view.View;

/**
 * 测量还没有显示出来的控件
 */
public class MeasureUtils {

    /**
     * 不限制大小地测量控件，返回测量出的高度
     */
    public static int getHeight(View view) {
        // UNSPECIFIED ignores the size argument, so the 0 here does not limit the view.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }
}
