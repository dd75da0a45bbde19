/*
 * Draws a single arc in one fixed color, centered in the bounds, whose start angle and sweep both
 * follow the progress.
 */
package com.evterix.longding.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 一段旋转的圆弧, 转动时弧长一伸一缩
 */
public class MaterialLoadingRenderer extends LoadingRenderer {
    private static final int COLOR = 0xFF2196F3;
    private static final float MIN_SWEEP = 15.0f;
    private static final float MAX_SWEEP = 270.0f;

    private final RectF mArcBounds = new RectF();

    public MaterialLoadingRenderer(Context context) {
        super(context);
        mPaint.setColor(COLOR);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        float r = Math.min(bounds.width(), bounds.height()) / 2.0f - mPaint.getStrokeWidth();
        mArcBounds.set(bounds.exactCenterX() - r, bounds.exactCenterY() - r,
                bounds.exactCenterX() + r, bounds.exactCenterY() + r);
        // As p goes from 0 to 1, sin(pi*p) rises from 0 to 1 and falls back, so the sweep grows
        // from 15 to 270 degrees at p = 0.5 and then shrinks.
        float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) Math.sin(Math.PI * mProgress);
        // The start angle makes two full turns per cycle from -90, the top of an Android canvas,
        // and is back at -90 at p = 1, so each repeat joins seamlessly.
        canvas.drawArc(mArcBounds, 720.0f * mProgress - 90.0f, sweep, false, mPaint);
    }
}
