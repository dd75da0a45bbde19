/*
 * Makes one pager page per teacher, with the page count read from the shared
 * MyApplication.teacherBeanList. Each page is a new TeacherInfoFragment whose arguments carry only
 * its position, under "pagerIndex".
 */
package com.evterix.longding.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evterix.longding.fragment.TeacherInfoFragment;
import com.evterix.longding.utils.MyApplication;

/**
 * 老师详情 viewPager的adapter，每个老师一页
 */
public class TeacherInfoAdapter extends FragmentPagerAdapter {

    public TeacherInfoAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when it has no fragment for that position yet,
        // so this runs once per page while that fragment is kept.
        TeacherInfoFragment fragment = new TeacherInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pagerIndex", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list counts as zero teachers.
        return MyApplication.teacherBeanList == null ? 0 : MyApplication.teacherBeanList.size();
    }
}
