/*
 * Shows the app's About screen: a title bar with back and feedback buttons, an entry that opens
 * the introduction page, and the installed version read from the package manager. setListeners and
 * initData depend on views that initViews assigns. onClick routes the three clickable views by id.
 * onResume and onPause report the page to MobclickAgent as a start and end pair under the same
 * page name.
 */
package com.evterix.longding;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout layoutBack;
    private TextView tvTitle;
    private ImageView ivFeedBack;
    private LinearLayout rootLayout;
    private TextView tvVersion;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_about1);
        // The translucent status flag lets the layout draw beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {

    }

    @Override
    protected void initViews() {
        layoutBack = (LinearLayout) findViewById(R.id.layout_back);
        tvTitle = $(R.id.tv_title);
        ivFeedBack = $(R.id.iv_feedback);
        tvTitle.setText(getText(R.string.tv_about));
        ivFeedBack.setImageResource(R.mipmap.iv_feedback);
        rootLayout = $(R.id.rootLayout);
        tvVersion = $(R.id.tv_version);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        ivFeedBack.setOnClickListener(this);
        // The introduce entry is not kept in a field; its clicks reach onClick through its id,
        // R.id.layout_introduce.
        findViewById(R.id.layout_introduce).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // If the version lookup throws, tvVersion keeps whatever text the layout gives it, and the
        // screen still opens.
        try {
            String version = getVersionName();
            // For a versionName of "1.2.0" the label reads "V 1.2.0".
            tvVersion.setText("V " + version);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_introduce:
                Intent i = new Intent(this, IntroduceActivity.class);
                startActivity(i);
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.iv_feedback:
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The page name given here must match the one in onPause so the two calls pair up.
        MobclickAgent.onPageStart("关于我们页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于我们页面");
        MobclickAgent.onPause(this);
    }
    /**
     * Looks up this app's own package with flags 0, which is enough for versionName. It throws
     * PackageManager.NameNotFoundException if the lookup fails, and initData catches that.
     */
    private String getVersionName() throws Exception {
        // 获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        // 获取当前应用的包信息
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                0);
        return packInfo.versionName;
    }

}
