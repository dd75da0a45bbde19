/*
 * Draws an on/off switch as a rounded track with a white knob and reports taps to a listener
 * without changing itself. A tap runs performClick, which calls toggleToOff when the switch is on
 * and toggleToOn otherwise. The state only changes when something calls toggleSwitch or setState,
 * and either one redraws the view.
 */
package com.evterix.longding.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画出来的开关. 点击只通知监听者(toggleToOn/toggleToOff), 由监听者调用 toggleSwitch 改变状态
 */
public class SwitchView extends View {
    /**
     * Any state other than 4 is drawn and treated as off.
     */
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFCCCCCC;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int state = STATE_SWITCH_OFF;
    private OnStateChangedListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 52 by 32 dp, limited by the parent's spec; at density 2 that is 104 by 64
        // pixels.
        setMeasuredDimension(resolveSize((int) (52 * mDensity), widthMeasureSpec),
                resolveSize((int) (32 * mDensity), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float radius = h / 2;
        // 底板
        mPaint.setColor(state == STATE_SWITCH_ON ? COLOR_ON : COLOR_OFF);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // 圆钮: 开在右边, 关在左边
        mPaint.setColor(Color.WHITE);
        // At 104 by 64 the radius is 32, so the knob centre is at x 72 when on and 32 when off.
        // The knob's own radius is 28 after the 2dp margin.
        float cx = state == STATE_SWITCH_ON ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2 * mDensity, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming the down event is what makes the view receive the matching up event.
                return true;
            case MotionEvent.ACTION_UP:
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            if (state == STATE_SWITCH_ON) {
                listener.toggleToOff();
            } else {
                listener.toggleToOn();
            }
        }
        return true;
    }

    public void setState(boolean isOpened) {
        toggleSwitch(isOpened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * @param state 1 关, 4 开
     */
    public void toggleSwitch(int state) {
        // No listener is called here, so setting the state from code never loops back into
        // toggleToOn or toggleToOff.
        this.state = state;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    public interface OnStateChangedListener {
        void toggleToOn();

        void toggleToOff();
    }
}
