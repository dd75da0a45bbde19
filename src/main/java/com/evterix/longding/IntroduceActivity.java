/*
 * Shows a static introduction page. It sets the header title, hides the right header text and
 * sends the back area to onBackPressed. Resume and pause are reported to MobclickAgent, with no
 * page name. The page loads no data, and initData and getIntents are empty.
 */
package com.evterix.longding;

import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.umeng.analytics.MobclickAgent;

public class IntroduceActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout layoutBack;
    private TextView tvRight,tvTitle;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_introduce);
        // The translucent status flag lets the layout draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {

    }

    @Override
    protected void initViews() {
        layoutBack = $(R.id.layout_back);
        tvRight = $(R.id.tv_right);
        tvTitle = $(R.id.tv_title);
        tvTitle.setText(getText(R.string.tv_company_introduction));
        tvRight.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.layout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
@Override
    public void onResume() {
        super.onResume();
        // 友盟页面开始统计
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Unlike the other pages, only session resume and pause are reported here, with no page
        // start or end name.
        MobclickAgent.onPause(this);

    }

}
