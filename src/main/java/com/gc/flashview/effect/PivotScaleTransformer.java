/*
 * Page transition that squeezes pages horizontally. A leaving page shrinks toward its right edge
 * and an entering page toward its left edge. Pages fully off-screen get a centred pivot and full
 * width back. Only scaleX changes; the Y pivot is set but the page is never scaled vertically.
 */
package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class PivotScaleTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {     //[-Infinity,-1)
            //This page is way off-screen to the left.
            ViewHelper.setPivotX(page,page.getMeasuredWidth()*0.5f);
            ViewHelper.setPivotY(page,page.getMeasuredHeight()*0.5f);
            ViewHelper.setScaleX(page,1.0f);
        }else if (position <= 0){     //[-1,0]
            // At position -0.5 the page is half as wide, anchored at its right edge. At position
            // -1 its width reaches 0.
            ViewHelper.setPivotX(page,page.getMeasuredWidth());
            ViewHelper.setPivotY(page,0.0f);
            ViewHelper.setScaleX(page,1.0f + position);
        }else if (position <= 1){     // (0,1]
            ViewHelper.setPivotX(page,0.0f);
            ViewHelper.setPivotY(page,0.0f);
            ViewHelper.setScaleX(page,1.0f - position);
        }else {     // (1,+Infinity]
            //This page is way off-screen to the right.
            ViewHelper.setPivotX(page,page.getMeasuredWidth()*0.5f);
            ViewHelper.setPivotY(page,page.getMeasuredHeight()*0.5f);
            ViewHelper.setScaleX(page,1.0f);
        }
    }
}
