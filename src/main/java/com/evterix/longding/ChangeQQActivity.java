/*
 * Edits the user's QQ value. The current value arrives as the string extra "QQ" and prefills the
 * input. The save button checks the entered text and, if it passes, returns it to the caller under
 * the same "QQ" key with result code 6001, then finishes. Going back sets no result.
 */
package com.evterix.longding;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改QQ 用户的QQ在这里绑定
 */
public class ChangeQQActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout layoutBack;
    private TextView tvTitle;
    private TextView tvRight;
    private String userQQ;
    private ClearEditText edtQQ;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_changeqq);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {
        // The value is null if the caller passed no "QQ" extra.
        userQQ = getIntent().getStringExtra("QQ");
    }

    @Override
    protected void initViews() {
        tvTitle = $(R.id.tv_title);
        tvRight = $(R.id.tv_right);
        layoutBack = $(R.id.layout_back);

        tvTitle.setText(getText(R.string.tv_userqq));
        tvRight.setText(getText(R.string.tv_save));
        edtQQ = $(R.id.edt_QQ);
        edtQQ.setText(userQQ);

    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.tv_right: //保存按钮
                // getText().toString() never yields null here, so checkQQ can call isEmpty
                // directly.
                String qq = edtQQ.getText().toString();
                if (checkQQ(qq)) {
                    Intent intent = new Intent();
                    intent.putExtra("QQ", qq);
                    // Callers must look for result code 6001 to read the new QQ. A back press
                    // leaves the default canceled result.
                    setResult(6001, intent);
                    finish();
                }

                break;
        }
    }

    /**
     * Only the length is tested, and the characters are not checked. For example, "" gives the
     * empty-input toast, "1234" (4 characters) gives the format toast, and "12345" passes. Each
     * failure shows one toast and returns false.
     */
    private boolean checkQQ(String qq) {
        boolean isValid = false;
        if (qq.isEmpty()) {
            shortToast("输入不能为空哦");
        } else if (qq.length() < 5 || qq.length() > 11) {
            shortToast("请输入正确的QQ");
        } else {
            isValid = true;
        }
        return isValid;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改用户QQ页面");
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("修改用户QQ页面");
        MobclickAgent.onPause(this);
    }
}
