/*
 * Shows one teacher detail page per ViewPager item, starting at the position passed by the list
 * screen, and moves one page left or right when the listener methods are called. initData relies
 * on teacherIndex having been read in getIntents, and selects that page only after the
 * TeacherInfoAdapter is set.
 */
package com.evterix.longding;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.adapter.TeacherInfoAdapter;
import com.evterix.longding.basic.BasicFragmentActivity;
import com.evterix.longding.listener.TeacherInfoListener;
import com.umeng.analytics.MobclickAgent;

/**
 * @Describe:老师详情页面
 */
public class TeacherInfoActivity extends BasicFragmentActivity implements View.OnClickListener,TeacherInfoListener{
    private TextView tvRight, tvTitle;
    private LinearLayout layoutBack;
    private ViewPager mViewPager;
    private TeacherInfoAdapter mAdapter;
    private int teacherIndex;
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_teacherinfo);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with the teacherIndex extra, as TeacherActivity does; if only this key is absent, getInt
        // returns 0.
        teacherIndex = getIntent().getExtras().getInt("teacherIndex");
    }

    @Override
    protected void initViews() {
        tvRight = $(R.id.tv_right);
        tvTitle = $(R.id.tv_title);
        layoutBack = $(R.id.layout_back);
        tvTitle.setText("老师详情");
        tvRight.setVisibility(View.GONE);
        mViewPager = $(R.id.viewPager);

    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter = new TeacherInfoAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(teacherIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void teacherToRight() {
        teacherIndex = mViewPager.getCurrentItem();//滑动翻页后从当前页算起
        // Moves only when a page exists to the right: with 5 pages and current item 4, the test 4
        // < 4 fails and nothing changes.
        if (teacherIndex < mAdapter.getCount() - 1){
            teacherIndex += 1;
            mViewPager.setCurrentItem(teacherIndex);
        }
    }

    @Override
    public void teacherToLeft() {
        teacherIndex = mViewPager.getCurrentItem();//滑动翻页后从当前页算起
        // On item 0 the index stays as it is, so repeated left calls on the first page are
        // ignored.
        if (teacherIndex > 0){
            teacherIndex -= 1;
            mViewPager.setCurrentItem(teacherIndex);
        }
    }
}
