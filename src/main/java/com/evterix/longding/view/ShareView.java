/*
 * A TextView made clickable in its only constructor, the layout-inflation one, so it reacts to
 * presses and click listeners.
 */
package com.evterix.longding.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 分享按钮: 文字和上方图标(drawableTop)由布局给出
 */
public class ShareView extends TextView {

    public ShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
