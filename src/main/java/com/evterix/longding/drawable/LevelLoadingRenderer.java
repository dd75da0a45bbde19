/*
 * Draws one arc per LEVEL_COLORS entry on each frame, using the stroke paint and progress from
 * LoadingRenderer; the number of levels follows the length of that array.
 */
package com.evterix.longding.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 三层同心圆弧, 各自旋转, 弧长一伸一缩
 */
public class LevelLoadingRenderer extends LoadingRenderer {
    private static final int[] LEVEL_COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00};
    private static final float MIN_SWEEP = 20.0f;
    private static final float MAX_SWEEP = 260.0f;

    private final RectF mArcBounds = new RectF();

    public LevelLoadingRenderer(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas, Rect bounds) {
        float stroke = mPaint.getStrokeWidth();
        // The outer radius leaves one stroke width inside the bounds. For 112 px bounds and a 5 px
        // stroke, it is 51 px.
        float radius = Math.min(bounds.width(), bounds.height()) / 2.0f - stroke;
        for (int i = 0; i < LEVEL_COLORS.length; i++) {
            // 每层错开三分之一周期
            float phase = mProgress + i / (float) LEVEL_COLORS.length;
            float sweep = MIN_SWEEP + (MAX_SWEEP - MIN_SWEEP) * (float) Math.abs(Math.sin(Math.PI * phase));
            // Level i turns i+1 full circles per cycle, offset by 120 degrees. At progress 1 every
            // start angle matches progress 0, so the restart shows no jump.
            float start = 360.0f * mProgress * (i + 1) + 120.0f * i;
            // Each level sits two strokes further in: 51, 41 and 31 px in the example above.
            float r = radius - i * stroke * 2.0f;
            mArcBounds.set(bounds.exactCenterX() - r, bounds.exactCenterY() - r,
                    bounds.exactCenterX() + r, bounds.exactCenterY() + r);
            mPaint.setColor(LEVEL_COLORS[i]);
            canvas.drawArc(mArcBounds, start, sweep, false, mPaint);
        }
    }
}
