/*
 * Base for the loading renderers: sets up a round-capped stroke Paint scaled by screen density and
 * stores the progress that LoadingDrawable passes in. Subclasses implement draw using mPaint,
 * mProgress and the given bounds.
 */
package com.evterix.longding.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 加载动画的绘制者: LoadingDrawable 每帧把进度(0..1)交给它, 再让它画到画布上
 */
public abstract class LoadingRenderer {
    /**
     * Length of one animation cycle in milliseconds; LoadingDrawable hands it to
     * ValueAnimator.setDuration.
     */
    private static final long DEFAULT_DURATION = 1333;
    private static final float DEFAULT_SIZE = 56.0f;
    private static final float DEFAULT_STROKE_WIDTH = 2.5f;

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final int mSize;
    protected float mProgress;

    protected LoadingRenderer(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Size and stroke are given in dp and converted to pixels. At density 3, 56 becomes 168 px
        // and 2.5 becomes 7.5 px.
        mSize = (int) (DEFAULT_SIZE * density);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(DEFAULT_STROKE_WIDTH * density);
    }

    public abstract void draw(Canvas canvas, Rect bounds);

    public void setProgress(float progress) {
        mProgress = progress;
    }

    public long getDuration() {
        return DEFAULT_DURATION;
    }

    public int getSize() {
        return mSize;
    }

    void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }
}
