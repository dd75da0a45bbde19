package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

public class InverseVerticalSlideTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        int pageHeight = page.getHeight();

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setAlpha(1);
            page.setTranslationY(0);
        } else if (position <= 0) { // [-1,0]
            // The vertical slide with the sign flipped: at -0.5 the page moves down half its
            // height at alpha 0.5, and off-screen ranges reset.
            page.setTranslationY(pageHeight * -position);
            page.setAlpha(1+position);
        } else if (position <= 1) { // (0,1]
            page.setTranslationY(page.getHeight() * -position);
            page.setAlpha(1-position);
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setTranslationY(0);
            page.setAlpha(1);
        }
    }
}
