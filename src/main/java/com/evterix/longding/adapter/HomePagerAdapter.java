/*
 * Pager adapter that serves fragments directly from a list supplied by the caller; the list order
 * is the page order.
 */
package com.evterix.longding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页财经资讯/定制消息 viewPager的adapter
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> mList) {
        super(fm);
        this.mList = mList;
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so the pager never calls getItem on it.
        return mList == null ? 0 : mList.size();
    }
}
