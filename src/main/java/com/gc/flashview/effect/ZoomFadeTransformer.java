package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition that keeps the leaving page fixed at full size. The entering page fades in and
 * grows from half size while it is held in place over the leaving page.
 */
public class ZoomFadeTransformer implements ViewPager.PageTransformer {
    private static float minScale = 0.5f;
    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(0);
            page.setTranslationX(0);
        } else if (position <= 0) { // [-1,0]
            // The leaving page gets no transform of its own, so it simply slides away with the
            // pager.
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else if (position <= 1) { // (0,1]
            page.setAlpha(1 - position);
            // Cancels the pager's own horizontal shift, so the entering page stays in place
            // instead of sliding in.
            page.setTranslationX(pageWidth * -position);

            // At position 0.5: alpha is 0.5, the shift is minus half the width, and scale is 0.5 +
            // 0.5 × 0.5 = 0.75. At position 1 the scale is 0.5.
            float scaleFactor = minScale + (1-minScale) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0);
            page.setScaleX(1);
            page.setScaleY(1);
        }
    }
}
