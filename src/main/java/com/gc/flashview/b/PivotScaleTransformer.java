package com.gc.flashview.b;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.b.a_2;

/**
 * Both off-screen ranges set half the measured width, half the measured height and 1.0, so every
 * range leaves all three values defined.
 */
public class PivotScaleTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {     //[-Infinity,-1)
            //This page is way off-screen to the left.
            a_2.b(page,page.getMeasuredWidth()*0.5f);
            a_2.c(page,page.getMeasuredHeight()*0.5f);
            a_2.g(page,1.0f);
        }else if (position <= 0){     //[-1,0]
            a_2.b(page,page.getMeasuredWidth());
            a_2.c(page,0.0f);
            // The third value is linear in position: -0.25 gives 0.75 and -1 gives 0.
            a_2.g(page,1.0f + position);
        }else if (position <= 1){     // (0,1]
            a_2.b(page,0.0f);
            a_2.c(page,0.0f);
            a_2.g(page,1.0f - position);
        }else {     // (1,+Infinity]
            //This page is way off-screen to the right.
            a_2.b(page,page.getMeasuredWidth()*0.5f);
            a_2.c(page,page.getMeasuredHeight()*0.5f);
            a_2.g(page,1.0f);
        }
    }
}
