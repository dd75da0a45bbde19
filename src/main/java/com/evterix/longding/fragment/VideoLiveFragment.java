/*
 * Shows a pull-to-refresh list of live video rooms fetched from Constant.VIDEO_LIVE_LIST, and
 * opens a tapped room only when the user is logged in and the room is open. initData builds the
 * adapter over mList and starts the first fetch. The swipe gesture and the CommonShowView retry
 * click both run the same listener, whose Volley callbacks rewrite mList in place and stop the
 * spinner. isLogin is read once from SharedHelper, then kept current by a local broadcast receiver
 * that is registered in initData and unregistered in onDestroyView. Umeng page start and end calls
 * follow resume, pause and hide changes.
 */
package com.evterix.longding.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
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
import com.evterix.longding.LoginActivity;
import com.evterix.longding.R;
import com.evterix.longding.VideoLiveActivity;
import com.evterix.longding.adapter.LiveVideoAdapter;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.VideoRoomBean;
import com.evterix.longding.bean.VideoRoomListBean;
import com.evterix.longding.utils.CommonShowView;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.SharedHelper;
import com.evterix.longding.utils.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VideoLiveFragment extends BasicFragment {

    private LinearLayout layoutBack;
    private TextView tvRight;
    private TextView tvTitle;
    private ListView mListView;
    SwipeRefreshLayout refreshLayout;
    CommonShowView mCommonView;
    RequestQueue mQueue;
    LiveVideoAdapter mAdapter;
    /**
     * The one list instance shared with mAdapter; refresh callbacks clear and refill it rather
     * than replacing it, so notifyDataSetChanged is enough to redraw the rows.
     */
    List<VideoRoomBean> mList;
    /**
     * Starts from the stored login flag in initBundle and is overwritten by every
     * Constant.LOGIN_BROADCAST received; the item click handler reads it to choose between the
     * login screen and the room.
     */
    boolean isLogin;
    private BroadcastReceiver loginBroadcastReceiver; //登录广播
    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected void initBundle() {
        isLogin= SharedHelper.getBoolean(SharedHelper.LOGIN,false);
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_video_live, null);
        mListView = $(view, R.id.listView);
        refreshLayout = $(view, R.id.swipeRefresh);
        mCommonView=new CommonShowView(mActivity,refreshLayout);
        layoutBack=$(view, R.id.layout_back);
        tvRight=$(view, R.id.tv_right);
        tvTitle=$(view, R.id.tv_title);
        // The shared header is reused with its back control and right-hand text hidden, leaving
        // only the title.
        tvTitle.setText(getText(R.string.rb_live));
        tvRight.setVisibility(View.GONE);
        layoutBack.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void initData() {
        mQueue = VolleyUtils.getmQueue();
        mList=new ArrayList<VideoRoomBean>();
        mAdapter=new LiveVideoAdapter(mList,mActivity);
        mListView.setAdapter(mAdapter);
        //设置刷新颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        //显示进度
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);

            }
        });
        // setRefreshing(true) does not call the OnRefreshListener, so the first load has to be
        // started here directly.
        listener.onRefresh();
        //获取应用内置广播管理实例对象
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        //过滤器的集合
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LOGIN_BROADCAST);
        //创建广播接收器对象
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getBoolean defaults to false, so a login broadcast whose extras lack isLogin
                // counts as logged out.
                if (intent.getExtras().getBoolean("isLogin")) {
                    isLogin=true;
                }
                else{
                        isLogin=false;
                }
            }
        };
        //注册本地广播
        localBroadcastManager.registerReceiver(loginBroadcastReceiver, intentFilter);
    }



    @Override
    protected void setListeners() {
        refreshLayout.setOnRefreshListener(listener);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Logged-out taps go to LoginActivity whatever the room's state; logged-in taps on
                // a room whose isOpened is false only show a toast.
                if (isLogin) {
                    VideoRoomBean roomBean = mList.get(position);
                    boolean isOpened=roomBean.isOpened();
                    if (isOpened) {
                        Intent videoLiveIntent = new Intent(mActivity, VideoLiveActivity.class);
                        Bundle bundle = new Bundle();
                        // These four room values travel to VideoLiveActivity as Intent extras
                        // under these keys.
                        bundle.putString("roomId", roomBean.getRoomID());
                        bundle.putString("videoCode", roomBean.getVideoCode());
                        bundle.putString("roomName", roomBean.getRoomName());
                        bundle.putString("roomUrl", roomBean.getRoomUrl());
                        videoLiveIntent.putExtras(bundle);
                        mActivity.startActivity(videoLiveIntent);
                    }else{
                        shortToast("即将开启");
                    }

                } else {
                    Intent loginIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(loginIntent);
                }
            }
        });
        mCommonView.setOnRefreshClickListener(new CommonShowView.OnRefreshClickListener() {
            @Override
            public void onRefreshClick() {
                // Same pattern as the first load: show the spinner, then fetch, because
                // setRefreshing alone starts no request.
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

    /**
     * 获取直播列表
     */
    SwipeRefreshLayout.OnRefreshListener listener=new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {

            // Each call queues a fresh GET and nothing cancels an earlier request still in flight,
            // so overlapping refreshes each update the list when they return.
            StringRequest request = new StringRequest(Request.Method.GET, Constant.VIDEO_LIVE_LIST, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // Any exception from parsing the body or reading its room list lands in the
                    // catch, which shows type 2 and stops the spinner.
                    try {
                        VideoRoomListBean roomListBean= JSON.parseObject(response, VideoRoomListBean.class);
                        // Type 3 is shown after a successful parse; type 2 is shown on parse or
                        // network failure.
                        mCommonView.showByType(3);
                        mList.clear();
                        mList.addAll(roomListBean.getRoom());
                        mAdapter.notifyDataSetChanged();
                        refreshLayout.setRefreshing(false);
                    } catch (Exception e) {
                        mCommonView.showByType(2);
                        refreshLayout.setRefreshing(false);
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network or HTTP error empties the list and notifies the adapter, so no
                    // rows from an earlier load stay visible under the type 2 view.
                    Logger.e(""+volleyError.getMessage());
                    mCommonView.showByType(2);
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }
            });
            // Volley runs the request off the main thread and delivers both callbacks on it, which
            // lets them touch views and the adapter directly.
            mQueue.add(request);

        }
    };



    /**
     * Tracks show/hide among sibling fragments. While hidden, onResume and onPause skip their page
     * calls because onHiddenChanged already made them. This keeps each onPageStart call paired
     * with one onPageEnd call.
     */
    private boolean isHidden;

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            MobclickAgent.onPageStart("直播列表页面");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden) {
            MobclickAgent.onPageEnd("直播列表页面");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (hidden) {
            MobclickAgent.onPageEnd("直播列表页面");
        } else {
            MobclickAgent.onPageStart("直播列表页面");
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in initData; without it the receiver would keep getting
        // login broadcasts after the view is gone.
        localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
        super.onDestroyView();
    }
}
