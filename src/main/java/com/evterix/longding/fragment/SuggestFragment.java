/*
 * Loads a room's suggestion list into a pull-to-refresh ListView. Every refresh goes through the
 * single listener field: the initial load, a swipe, the retry click of the CommonShowView, or the
 * fragment becoming visible. Each trigger first posts a runnable that turns the spinner on, then
 * queues one Volley GET. The response callback parses the body and either shows the rows or
 * switches the CommonShowView state, and every outcome ends by stopping the spinner. mList is the
 * adapter's backing list and is only changed in place.
 */
package com.evterix.longding.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evterix.longding.R;
import com.evterix.longding.adapter.SuggestListAdapter;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.SuggestBean;
import com.evterix.longding.bean.SuggestListBean;
import com.evterix.longding.utils.CommonShowView;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

public class SuggestFragment extends BasicFragment {
    RequestQueue mQueue;
    SuggestListAdapter mAdapter;
    /**
     * Handed to the adapter once, then changed in place with clear/addAll followed by
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    List<SuggestBean> mList;

    String roomid;

    SwipeRefreshLayout refreshLayout;
    CommonShowView mCommonView;
    private ListView mListView;
    private View footView;

    @Override
    protected void initBundle() {
        roomid = getArguments().getString("roomId");
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_suggest, null);
        mListView = $(view, R.id.listView);
        refreshLayout = $(view, R.id.swipeRefresh);
        // Wraps the refresh layout so that showByType can switch what is displayed in its place.
        mCommonView = new CommonShowView(mActivity, refreshLayout);
        return view;
    }

    @Override
    protected void initData() {
        footView = View.inflate(mActivity, R.layout.footview_disclaimer, null);
        mQueue = VolleyUtils.getmQueue();
        mList = new ArrayList<>();
        mAdapter = new SuggestListAdapter(mList, mActivity);
        mListView.setAdapter(mAdapter);
        mListView.addFooterView(footView);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Posted, so the spinner is turned on after the current pass on the UI thread instead of
        // during initData itself.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Calling onRefresh directly does not start the layout's own refresh animation, which is
        // why the spinner is switched on separately just above.
        listener.onRefresh();
    }

    /**
     * Created as a field initializer, so it already exists when initData and setListeners use it.
     * Each call queues a new request without cancelling earlier ones.
     */
    SwipeRefreshLayout.OnRefreshListener listener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            StringRequest request = new StringRequest(Request.Method.GET, Constant.getSuggestListPath(roomid),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                SuggestListBean bean = JSON.parseObject(response, SuggestListBean.class);
                                List<SuggestBean> handanNewList = bean.getHandannew();
                                // Both a null list and an empty list show state 1. The rows
                                // already in mList are left as they were in this branch.
                                if (handanNewList == null || handanNewList.size() == 0) {
                                    mCommonView.showByType(1);
                                    refreshLayout.setRefreshing(false);
                                } else {
                                    mCommonView.showByType(3);
                                    // Clearing before addAll replaces the old rows instead of
                                    // appending to them, so repeated refreshes never duplicate
                                    // entries.
                                    mList.clear();
                                    mList.addAll(handanNewList);
                                    mAdapter.notifyDataSetChanged();
                                    refreshLayout.setRefreshing(false);
                                }
                            } catch (Exception e) {//返回的不是建议列表，按加载失败显示
                                // A body that fastjson cannot map ends up here. So does a null
                                // result from parseObject, which throws a NullPointerException at
                                // getHandannew. Either way the list is emptied before state 2 is
                                // shown.
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                                mCommonView.showByType(2);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Concatenating with "" turns a null message into the text "null" before it is
                    // logged.
                    Logger.e(error.getMessage() + "");
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    // Network errors show the same state 2 as an unparsable body.
                    mCommonView.showByType(2);
                    refreshLayout.setRefreshing(false);
                }
            });
            mQueue.add(request);
        }
    };

    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(listener);
        mCommonView.setOnRefreshClickListener(new CommonShowView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The list reloads each time the fragment becomes visible, for example when a pager swipes
        // to it. Becoming hidden only logs.
        if (isVisibleToUser) {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            listener.onRefresh();
        }
        Logger.e(isVisibleToUser + "");
        super.setUserVisibleHint(isVisibleToUser);
    }
}
