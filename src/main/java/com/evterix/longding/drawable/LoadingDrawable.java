/*
 * Calls for alpha, color filter and intrinsic size go straight to the renderer, so its Paint and
 * mSize decide them. The single ValueAnimator built here is the only source of progress the
 * renderer receives.
 */
package com.evterix.longding.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * 加载中的动画图片: start() 后一直重复, 每帧把进度交给 renderer 并重画
 */
public class LoadingDrawable extends Drawable implements Animatable {
    private final LoadingRenderer mRenderer;
    private final ValueAnimator mAnimator;

    public LoadingDrawable(LoadingRenderer renderer) {
        mRenderer = renderer;
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // getDuration is read only once, here, so a later change in what the renderer returns does
        // not affect this animator.
        mAnimator.setDuration(renderer.getDuration());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRenderer.setProgress((Float) animation.getAnimatedValue());
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while the bounds are empty, so the renderer never receives a zero-size
        // rectangle.
        if (!getBounds().isEmpty()) {
            mRenderer.draw(canvas, getBounds());
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mRenderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mRenderer.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the arcs leave most of the bounds uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mRenderer.getSize();
    }

    @Override
    public int getIntrinsicHeight() {
        return mRenderer.getSize();
    }

    @Override
    public void start() {
        // This check stops a second start call from restarting the animation from 0 mid-cycle.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        // After cancel, progress is reset to 0 and a redraw requested, so a stopped drawable shows
        // the first frame rather than the frame where it stopped.
        mAnimator.cancel();
        mRenderer.setProgress(0.0f);
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
