/*
 * An EditText that shows a grey circle as its right compound drawable while it has both focus and
 * text. Lifting a finger over that circle clears the text. The focus and text callbacks both go
 * through setClearIconVisible, which keeps the other three drawables as they are.
 */
package com.evterix.longding.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框: 有内容且有焦点时右边显示清除图标, 点它清空内容
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 18dp in pixels, so on a density-2 screen the circle is 36 by 36.
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        ShapeDrawable clear = new ShapeDrawable(new OvalShape());
        clear.getPaint().setColor(0xFFBBBBBB);
        // setCompoundDrawables uses the drawable's existing bounds, so the size must be set here
        // or the circle would have no size.
        clear.setBounds(0, 0, size, size);
        mClearDrawable = clear;
        setClearIconVisible(false);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调到这里, 那时图标还没建好
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // 点在清除图标上
            boolean touchIcon = event.getX() > getWidth() - getTotalPaddingRight()
                    && event.getX() < getWidth() - getPaddingRight();
            // The icon sits in the gap between the total right padding and the plain right
            // padding. With width 300, padding 10 and a 36-pixel icon, an x between 254 and 290
            // hits it; any drawable padding widens that span. The event still goes to super, so
            // cursor and focus handling run as usual.
            if (touchIcon) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
