package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Page transition that swings pages about the Y axis like a cube face: the leaving page turns on
 * its right edge and the entering page on its left edge.
 */
public class RotateTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position  <= 0) {       //[-Infinity,0]  滚出去
            ViewHelper.setPivotX(page,page.getMeasuredWidth());
            ViewHelper.setPivotY(page,page.getMeasuredHeight()*0.5f);
            // At position -0.5 the page is turned -45 degrees, and at -1 it is turned -90 degrees.
            // Pages past position 1 are left as they were last set.
            ViewHelper.setRotationY(page, 90f * position);
        }else if (position <= 1){   //(0,1]   滚进来
            ViewHelper.setPivotX(page,0.0f);
            ViewHelper.setPivotY(page,page.getMeasuredHeight()*0.5f);
            ViewHelper.setRotationY(page, 90f * position);
        }   //(1,+Infinity] 不做处理

    }
}
