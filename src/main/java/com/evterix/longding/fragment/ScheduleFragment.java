/*
 * Shows a room's weekly course schedule as a pager of seven day pages. The fragment reads the room
 * id from its arguments and first installs an empty pager adapter. It then sends one asynchronous
 * GET through the shared Volley queue. When the parsed response holds courses, a new adapter built
 * from them replaces the empty one and the pager jumps to today's page. An empty, unparsable or
 * failed response only reveals the empty-list text and leaves the empty adapter in place.
 */
package com.evterix.longding.fragment;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evterix.longding.R;
import com.evterix.longding.adapter.SchedulePagerAdapter;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.CourseBean;
import com.evterix.longding.bean.CourseListBean;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.VolleyUtils;
import com.evterix.longding.view.CustomViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleFragment extends BasicFragment implements View.OnClickListener {
    SchedulePagerAdapter pagerAdapter;
    CustomViewPager mViewPager;
    TextView tvListEmpty;
    private String roomId;
    private RequestQueue mQueue;
    /**
     * The adapter reads one inner list per pager page. This list stays empty, since a successful
     * load gives the parsed list to a new adapter instead of filling this one.
     */
    private List<List<CourseBean>> courseBeanList;

    @Override
    protected void initBundle() {
        // Throws a NullPointerException if the fragment was created without arguments. A missing
        // "roomId" key yields null, which is then passed into the request URL.
        roomId = getArguments().getString("roomId");
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_schedule, null);
        mViewPager = $(view, R.id.viewPager);
        tvListEmpty = $(view, R.id.tv_list_empty);
        // Hidden until a load finishes with nothing to show, so the empty message does not flash
        // while the request is running.
        tvListEmpty.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initData() {
        mQueue = VolleyUtils.getmQueue();
        courseBeanList = new ArrayList<>();
        // Setting an adapter over the empty list gives the pager a valid adapter before the
        // network answer arrives.
        pagerAdapter = new SchedulePagerAdapter(getChildFragmentManager(), courseBeanList);
        mViewPager.setAdapter(pagerAdapter);

        try {
            // Only queues the request, so this try catches failures in building or queueing it.
            // Network and parse failures are handled in the callbacks.
            downLoadData();
        } catch (Exception e) {
            e.printStackTrace();
            shortToast("有点小问题...");
        }

    }

    @Override
    protected void setListeners() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Pages are ordered Monday to Sunday, so Sunday (1) maps to the last page
     * and Monday..Saturday (2..7) map to pages 0..5.
     */
    final void setCurrentWeek() {
        try {
            // getWeek is read again in the second branch. For Wednesday, DAY_OF_WEEK is 4 and the
            // page is 4 - 2 = 2, while Sunday (1) goes to page 6.
            switch (getWeek()) {
                case Calendar.SUNDAY:
                    mViewPager.setCurrentItem(6);
                    break;
                case Calendar.MONDAY:
                case Calendar.TUESDAY:
                case Calendar.WEDNESDAY:
                case Calendar.THURSDAY:
                case Calendar.FRIDAY:
                case Calendar.SATURDAY:
                    mViewPager.setCurrentItem(getWeek() - 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void downLoadData() throws Exception {
        StringRequest request = new StringRequest(Request.Method.GET, Constant.getCourseList(roomId), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.e(response);
                try {
                    CourseListBean bean = JSON.parseObject(response, CourseListBean.class);
                    Logger.e(bean.toString());
                    // Volley delivers responses on the main thread by default, so the views can be
                    // changed here directly.
                    if (bean.getCourse() != null && bean.getCourse().size() > 0) {
                        tvListEmpty.setVisibility(View.GONE);
                        // A fresh adapter is built on the parsed list rather than updating the
                        // first one. setCurrentWeek must run after setAdapter so the page index
                        // refers to the new pages.
                        pagerAdapter = new SchedulePagerAdapter(getChildFragmentManager(), bean.getCourse());
                        mViewPager.setAdapter(pagerAdapter);
                        setCurrentWeek();
                    } else {
                        tvListEmpty.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tvListEmpty.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("" + error.getMessage());
                tvListEmpty.setVisibility(View.VISIBLE);
            }
        });
        mQueue.add(request);
    }

    public int getWeek() {
        Date date = new Date();
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        int week = instance.get(Calendar.DAY_OF_WEEK);
        // Calendar.DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so -1 comes only from an
        // out-of-range value, which the switch in setCurrentWeek ignores.
        return ((week < Calendar.SUNDAY) || (week > Calendar.SATURDAY)) ? -1 : week;
    }
}
