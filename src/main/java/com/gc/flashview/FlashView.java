/*
 * Shows a swipeable row of images in a ViewPager that fills this frame. setImageUris builds one
 * ImageView per address and starts loading each through the shared ImageLoaderTools. It then
 * installs a fresh adapter holding those views, and a tap on any image reports that image's index
 * to the current page-click listener.
 */
package com.gc.flashview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gc.flashview.listener.OnPageClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图: 一个 ViewPager, 每页一张图片, 点击图片回调 OnPageClickListener
 */
public class FlashView extends FrameLayout {
    private ViewPager mViewPager;
    private OnPageClickListener mOnPageClickListener;

    public FlashView(Context context) {
        this(context, null);
    }

    public FlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 按地址重建所有页面(支持 http:// 和 drawable:// 地址)
     */
    public void setImageUris(List<String> imageUris) {
        ImageLoaderTools imageLoaderTools = ImageLoaderTools.getInstance(getContext());
        List<ImageView> imageViews = new ArrayList<>();
        for (int i = 0; i < imageUris.size(); i++) {
            // Captured per image so each click reports its own index. The listener is read at
            // click time, so one set after this call still receives the clicks.
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnPageClickListener != null) {
                        mOnPageClickListener.onClick(position);
                    }
                }
            });
            imageLoaderTools.display(imageUris.get(i), imageView);
            imageViews.add(imageView);
        }
        // An empty list gives an adapter with no pages, and each call replaces all earlier pages.
        mViewPager.setAdapter(new FlashPagerAdapter(imageViews));
    }

    public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
        mOnPageClickListener = onPageClickListener;
    }

    /**
     * Holds the prebuilt image views, so pages are never created here, only attached and detached.
     */
    private static class FlashPagerAdapter extends PagerAdapter {
        private final List<ImageView> imageViews;

        FlashPagerAdapter(List<ImageView> imageViews) {
            this.imageViews = imageViews;
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as its key, so identity is the match test.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is required because the same ImageView is added again if its page
            // comes back, and a view cannot have two parents.
            container.removeView((View) object);
        }
    }
}
