/*
 * Wraps each group of courses in its own ScheduleDateFragment and serves those fragments as pager
 * pages, in the same order as the groups. Each group reaches its fragment through the fragment's
 * arguments under the key "data".
 */
package com.evterix.longding.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evterix.longding.bean.CourseBean;
import com.evterix.longding.fragment.ScheduleDateFragment;
import com.evterix.longding.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表 viewPager的adapter
 */

public class SchedulePagerAdapter extends FragmentPagerAdapter {

	private List<ScheduleDateFragment> mList;
	private List<List<CourseBean>> course;
	private ScheduleDateFragment scheduleFragment;
	private Bundle bundle;
	//构造 参数 课程集合
	public SchedulePagerAdapter(FragmentManager fm, List<List<CourseBean>> course) {
		super(fm);
		this.course = course;
		// Any exception while building the fragments is logged and swallowed. mList then keeps
		// only the fragments added before the failure, and getCount reports only those.
		try {
			initData();
		} catch (Exception e) {
			Logger.e("数据出错");
			e.printStackTrace();
		}
	}

	private void initData() throws Exception {
		mList = new ArrayList<>();
		//每组课程对应一个碎片
		for (int i = 0; i < course.size(); i++) {
			scheduleFragment = new ScheduleDateFragment();
			bundle = new Bundle();
			// The cast needs each group to be an ArrayList at runtime. Any other List type throws
			// ClassCastException, which the constructor catches.
			bundle.putParcelableArrayList("data", (ArrayList) course.get(i));
			scheduleFragment.setArguments(bundle);
			mList.add(scheduleFragment);
		}
	}


	@Override
	public Fragment getItem(int position) {
		return mList.get(position);
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}


}
