/*
 * Gives a pager a caller-supplied list of fragments and a title for each tab, taken from a fixed
 * list of three titles.
 */
package com.evterix.longding.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 为tablayout提供数据源
public class MyPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mList;
    private List<String> titleList;
    public MyPagerAdapter(FragmentManager fm, List<Fragment> mList) {
        super(fm);
        this.mList = mList;
        // Titles match pages by index, so asking for the title of a page past the third throws.
        titleList = new ArrayList<>();
        titleList.add("聊天");
        titleList.add("课程表");
        titleList.add("最新建议");

    }


    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        return mList == null ? 0 : mList.size();
    }




    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
