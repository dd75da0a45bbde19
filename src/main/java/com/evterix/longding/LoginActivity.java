/*
 * Validates a phone number and password, hands them to LoginUtils and waits for the result through
 * a local broadcast. initData registers the receiver for Constant.LOGIN_BROADCAST and onDestroy
 * unregisters it, so the receiver lives as long as the activity. A valid login click shows the
 * overlay and calls loginUtils.login. The receiver finishes the activity when the extras report
 * isLogin true, otherwise shows any Message as a toast, and hides the overlay in both cases. The
 * right header text opens RegisterActivity.
 */
package com.evterix.longding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.LoginUtils;
import com.evterix.longding.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BasicActivity implements View.OnClickListener {
    private LinearLayout layoutBack;
    private TextView tvTitle, tvRight;
    private Button btnLogin;
    private ClearEditText edtPassWord, edtPhoneNumber;
    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver loginBroadcastReceiver;
    /**
     * The overlay shows during a login and is hidden when the broadcast arrives, or when login
     * throws at once.
     */
    LinearLayout layoutLoding;
    private ImageView ivLoading;
    private LoadingDrawable loadingDrawable;
    private LoginUtils loginUtils;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_login);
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
        tvTitle.setText(getText(R.string.tv_login));
        tvRight.setText(getText(R.string.tv_register));
        layoutLoding = $(R.id.layout_loading);
        layoutLoding.setVisibility(View.GONE);
        ivLoading = $(R.id.iv_loading);
        edtPhoneNumber = $(R.id.edt_phoneNumber);
        edtPassWord = $(R.id.edt_password);
        btnLogin = $(R.id.btn_login);
        loginUtils = new LoginUtils(this);
        // Built here in initViews, because onStart starts it.
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter loginIntentFilter = new IntentFilter();
        // Only this action reaches the receiver. The sender puts the boolean isLogin and an
        // optional Message string in the extras.
        loginIntentFilter.addAction(Constant.LOGIN_BROADCAST);
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle b = intent.getExtras();
                // getBoolean returns false when the key is missing, so a broadcast without isLogin
                // counts as a failed login.
                if (b.getBoolean("isLogin")) {
                    finish();
                } else {
                    if (b.getString("Message") != null) {
                        shortToast(b.getString("Message"));
                    }
                }
                // Hidden after both outcomes, so a failed attempt leaves the form usable again.
                layoutLoding.setVisibility(View.GONE);

            }
        };
        // A local broadcast stays inside this app's process.
        localBroadcastManager.registerReceiver(loginBroadcastReceiver, loginIntentFilter);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                // The event is logged on every tap of the login button, including taps that fail
                // validation.
                MobclickAgent.onEvent(this, "user_login_id");
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.tv_right:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            default:
                break;
        }
    }

    //登录
    private void login() {
        String userName = edtPhoneNumber.getText().toString().trim();
        String password = edtPassWord.getText().toString().trim();
        if (checkPhonePwd(userName, password)) {
            try {
                // The overlay is shown before the call so it covers the wait. It stays up until
                // the broadcast arrives, unless login throws here.
                layoutLoding.setVisibility(View.VISIBLE);
                loginUtils.login(userName, password);
            } catch (Exception e) {
                shortToast("登录失败啦!");
                e.printStackTrace();
                layoutLoding.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param phone    正则匹配手机号是否正确，包括空值
     * @param password
     * @return
     */
    private boolean checkPhonePwd(String phone, String password) {
        boolean state = false;
        // Accepts 11 digits: a prefix from 130-139, 150-159, 170-179 or 180-189, or 14 followed by
        // a character from the class [5,7], then exactly 8 digits. For example, 13812345678
        // matches and 12812345678 does not.
        String regex = "^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[5,7]))\\d{8}$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phone);
        // The empty check runs before the pattern, so an empty phone gets the empty-field toast
        // rather than the format toast.
        if (phone.isEmpty() || password.isEmpty()) {
            shortToast("账号密码不能为空哦!");
        } else {
            if (!m.matches()) {
                shortToast("手机号格式不正确哦!");
            } else {
                state = true;
            }
        }
        return state;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟页面开始统计
        MobclickAgent.onPageStart("登录页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟页面结束统计
        MobclickAgent.onPageEnd("登录页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        // Relies on initViews having created loadingDrawable.
        loadingDrawable.start();

        super.onStart();
    }

    @Override
    protected void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData, so no broadcast reaches a destroyed activity.
        localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
        super.onDestroy();
    }
}
