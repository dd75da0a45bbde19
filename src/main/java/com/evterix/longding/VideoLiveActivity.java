/*
 * Plays a room's video stream above a three-page pager of chat, schedule and suggestion fragments.
 * getIntents reads four strings from the launching Intent, and initViews sets the title from
 * roomName. initData turns videoCode into a URL, starts playback and gives each fragment only the
 * value it needs through its own arguments Bundle. The base class calls these steps in a fixed
 * order, so everything read in getIntents is ready before initData uses it.
 */
package com.evterix.longding;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.evterix.longding.adapter.MyPagerAdapter;
import com.evterix.longding.basic.BasicFragmentActivity;
import com.evterix.longding.fragment.ChatWebFragment;
import com.evterix.longding.fragment.ScheduleFragment;
import com.evterix.longding.fragment.SuggestFragment;
import com.evterix.longding.utils.Constant;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播室：上面播放视频，下面是聊天、课程表、最新建议三页
 */
public class VideoLiveActivity extends BasicFragmentActivity implements View.OnClickListener {

    private TextView tvTitle, tvRight;
    private LinearLayout layoutBack;
    private VideoView videoView;
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;
    private String roomId, videoCode, roomName, roomUrl;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_video_live);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {
        // A key missing from the extras leaves its field null.
        Bundle bundle = getIntent().getExtras();
        roomId = bundle.getString("roomId");
        videoCode = bundle.getString("videoCode");
        roomName = bundle.getString("roomName");
        roomUrl = bundle.getString("roomUrl");
    }

    @Override
    protected void initViews() {
        tvTitle = $(R.id.tv_title);
        tvRight = $(R.id.tv_right);
        layoutBack = $(R.id.layout_back);
        tvTitle.setText(roomName);
        tvRight.setVisibility(View.GONE);
        videoView = $(R.id.videoView);
        mViewPager = $(R.id.viewPager);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // videoCode goes through Constant.getVideoUrl rather than being used as a path, and
        // playback starts at once, still inside onCreate.
        videoView.setVideoPath(Constant.getVideoUrl(videoCode));
        videoView.start();

        // The order of the adds is the page order: 0 chat, 1 schedule, 2 suggestions.
        List<Fragment> fragmentList = new ArrayList<>();
        ChatWebFragment chatWebFragment = new ChatWebFragment();
        // Each fragment gets a fresh Bundle, set before it is handed to the pager, so it can read
        // its arguments when its view is built.
        Bundle chatBundle = new Bundle();
        chatBundle.putString("roomUrl", roomUrl);
        chatWebFragment.setArguments(chatBundle);
        fragmentList.add(chatWebFragment);

        ScheduleFragment scheduleFragment = new ScheduleFragment();
        Bundle scheduleBundle = new Bundle();
        scheduleBundle.putString("roomId", roomId);
        scheduleFragment.setArguments(scheduleBundle);
        fragmentList.add(scheduleFragment);

        SuggestFragment suggestFragment = new SuggestFragment();
        Bundle suggestBundle = new Bundle();
        suggestBundle.putString("roomId", roomId);
        suggestFragment.setArguments(suggestBundle);
        fragmentList.add(suggestFragment);

        mAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentList);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is the only click handled here; any other id falls through the switch with no
            // effect.
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("直播室页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("直播室页面");
        MobclickAgent.onPause(this);
    }
}
