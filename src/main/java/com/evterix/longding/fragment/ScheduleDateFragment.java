/*
 * Shows one day of the course schedule as a list. The course list comes in through the arguments
 * under "data", and the layout supplies a ListView and an empty-state label. initData decides
 * whether the label shows and hands the list to CourseAdapter. CourseAdapter fills each row
 * through a ViewHolder stored in the row's tag, so recycled rows skip the findViewById lookups.
 */
package com.evterix.longding.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.basic.BasicListAdapter;
import com.evterix.longding.bean.CourseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程表的一天：SchedulePagerAdapter 用 "data" 传来当天的课程
 */
public class ScheduleDateFragment extends BasicFragment {

    private ArrayList<CourseBean> courseList;
    private ListView mListView;
    private TextView tvListEmpty;

    @Override
    protected void initBundle() {
        // The "data" entry must be present in the arguments, because initData calls size() on the
        // list with no null check.
        courseList = getArguments().getParcelableArrayList("data");
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_schedule_date, null);
        mListView = $(view, R.id.listView);
        tvListEmpty = $(view, R.id.tv_list_empty);
        return view;
    }

    @Override
    protected void initData() {
        // An empty list still gets an adapter below, so the ListView shows no rows while the label
        // is visible. Both courseList and tvListEmpty must already be set, so this relies on
        // initBundle and initViews having run first.
        if (courseList.size() == 0) {
            tvListEmpty.setVisibility(View.VISIBLE);
        } else {
            tvListEmpty.setVisibility(View.GONE);
        }
        mListView.setAdapter(new CourseAdapter(courseList, mActivity));
    }

    @Override
    protected void setListeners() {

    }

    /**
     * 课程列表的adapter
     */
    class CourseAdapter extends BasicListAdapter<CourseBean> {

        public CourseAdapter(List<CourseBean> list, Context context) {
            super(list, context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is a recycled row whose tag was set to a ViewHolder when it was first
            // inflated. Reusing it avoids inflating the row and looking up its three TextViews
            // again.
            View view = convertView;
            ViewHolder holder = null;
            if (view == null) {
                view = mInflater.inflate(R.layout.item_course, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // position comes from the ListView and indexes the same list that was passed to the
            // constructor.
            CourseBean bean = mList.get(position);
            holder.tvCourseTime.setText(bean.getTime());
            holder.tvCourseName.setText(bean.getName());
            holder.tvCourseTeacher.setText(bean.getTeacher());
            return view;
        }
    }

    class ViewHolder {
        TextView tvCourseTime, tvCourseName, tvCourseTeacher;

        /**
         * Looks up the three row TextViews once; getView then reaches them through the row's tag.
         */
        public ViewHolder(View view) {
            tvCourseTime = (TextView) view.findViewById(R.id.tv_course_time);
            tvCourseName = (TextView) view.findViewById(R.id.tv_course_name);
            tvCourseTeacher = (TextView) view.findViewById(R.id.tv_course_teacher);
        }
    }
}
