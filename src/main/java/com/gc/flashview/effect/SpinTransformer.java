package com.gc.flashview.effect;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * Page transition that spins and shrinks pages as they move. A leaving or entering page turns a
 * full 360 degrees over one page of travel and shrinks to zero at the far end.
 */
public class SpinTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {    //[-Infinity,-1)
            //这一页离屏幕很远，看不见
        }else if (position <= 0){   //[-1,0]    //换句话说，正在离开这一页
            ViewHelper.setScaleX(page,1 + position);
            ViewHelper.setScaleY(page,1 + position);
            // At position -0.5 the page is at half size and turned -180 degrees. The off-screen
            // branches leave scale and rotation as last set.
            ViewHelper.setRotation(page, 360 * position);
        }else if (position <= 1){   //(0,1]   //换句话说，正在进入这一页
            ViewHelper.setScaleX(page,1 - position);
            ViewHelper.setScaleY(page,1 - position);
            ViewHelper.setRotation(page,360 * position);
        }else{  //(1,+Infinity]
            //这一页离屏幕很远，看不见

        }
    }
}
