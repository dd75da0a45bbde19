/*
 * Loads the teacher list from the server into a pull-to-refresh list and opens a detail page for a
 * tapped row. Every load, whether from initData, a pull gesture or the CommonShowView refresh
 * click, goes through listener.onRefresh, which queues a Volley GET on the shared queue. On
 * success the JSON is parsed with fastjson, the teachers are copied into mList, that same list is
 * published as MyApplication.teacherBeanList, and a new TeacherAdapter is set. Both callbacks stop
 * the spinner and call showByType. A tapped row's position goes to TeacherInfoActivity as the
 * teacherIndex extra.
 */
package com.evterix.longding;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evterix.longding.adapter.TeacherAdapter;
import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.TeacherBean;
import com.evterix.longding.bean.TeacherListBean;
import com.evterix.longding.utils.CommonShowView;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TeacherActivity extends BasicActivity implements View.OnClickListener {
    private TextView tvRight, tvTitle;
    private LinearLayout layoutBack;
    TeacherAdapter mAdapter;
    ListView mListView;
    RequestQueue mQueue;
    /**
     * One instance is reused across refreshes and shared by reference with
     * MyApplication.teacherBeanList, so clearing it also clears the shared list.
     */
    List<TeacherBean> mList;
    SwipeRefreshLayout refreshLayout;
    /**
     * Wraps refreshLayout; showByType is called with 3 after a parsed response and with 2 after
     * any failure.
     */
    CommonShowView mCommonView;
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_teacher);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {
    }

    @Override
    protected void initViews() {
        tvTitle = $(R.id.tv_title);
        tvRight = $(R.id.tv_right);
        layoutBack = $(R.id.layout_back);
        tvTitle.setText(getText(R.string.tv_teacher));
        tvRight.setVisibility(View.GONE);
        mListView = $(R.id.listView);
        refreshLayout = $(R.id.swipeRefresh);
        mCommonView = new CommonShowView(this,refreshLayout);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(listener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(TeacherActivity.this, TeacherInfoActivity.class);
                // The position is sent unchanged, so it indexes the order of mList from the last
                // successful load.
                intent.putExtra("teacherIndex", position);
                startActivity(intent);
            }
        });
        mCommonView.setOnRefreshClickListener(new CommonShowView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // Posting defers setRefreshing to the view's message queue, while
                // listener.onRefresh below queues the request right away.
                refreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(true);
                    }
                });
                listener.onRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        // Must be set before listener.onRefresh below, which adds its request to this queue.
        mQueue = VolleyUtils.getmQueue();
        mList = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        listener.onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    /**
     * A field initializer, so it already exists when initData calls it. Volley delivers both
     * callbacks on the main thread, which lets them change views directly.
     */
    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            StringRequest request = new StringRequest(Request.Method.GET,
                    Constant.TEACHER_INFO, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    try {
                        // If parsing throws, mList keeps the previous rows. If getTeacher returns
                        // null, addAll below throws after clear, leaving mList empty, and the
                        // catch block refreshes the adapter with no rows.
                        List<TeacherBean> tempList = JSON.parseObject(s, TeacherListBean.class).getTeacher();
                        mCommonView.showByType(3);
                        mList.clear();
                        mList.addAll(tempList);
                        MyApplication.teacherBeanList = mList;
                        // A new adapter is set after each success, even though it wraps the same
                        // mList instance.
                        mAdapter = new TeacherAdapter(mList, TeacherActivity.this);
                        mListView.setAdapter(mAdapter);
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        if (mAdapter != null) {//列表已清空，通知已经显示的列表
                            mAdapter.notifyDataSetChanged();
                        }
                        mCommonView.showByType(2);
                        refreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // The concatenation turns a null message into the text "null", so Logger
                    // always receives a String.
                    Logger.e(volleyError.getMessage() + "");
                    mCommonView.showByType(2);
                    refreshLayout.setRefreshing(false);
                }
            });
            mQueue.add(request);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("老师页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("老师页面");
        MobclickAgent.onPause(this);
    }
}
