/*
 * Registration screen that checks the user name, phone, SMS code, password and agreement fields,
 * asks the server to send an SMS code and posts the registration form. Network calls run on plain
 * threads that never touch views; they post messages to the shared handler instead. Handler codes
 * 0–2 drive the SMS button countdown, and code 4 shows a toast and hides the loading overlay.
 * After a successful registration it calls LoginUtils.login, and the local broadcast receiver
 * registered in initData closes the screen when a login broadcast reports success.
 */
package com.evterix.longding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.HttpRequestMessage;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.LoginUtils;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends BasicActivity implements View.OnClickListener {

    private LinearLayout layoutBack;
    private TextView tvRight;
    private TextView tvTitle;
    private Button btnSubmit;
    private ClearEditText edtPassWord;
    private ClearEditText edtPhoneNumber;
    private ClearEditText edtUserName;
    private ClearEditText edtSms;
    //注册协议是否打钩
    boolean isFollowRule = true;
    /**
     * Disabled by handler message 0 and enabled again by message 2, so a new code cannot be
     * requested while the countdown runs.
     */
    Button btnGetSms;
    //获取短信验证码的倒计时秒数
    int count = 60;

    /**
     * Loading overlay shown only by submit after every check passes; it is hidden by handler
     * message 4 or by the login broadcast receiver.
     */
    LinearLayout layoutLoading;
    private ImageView ivLoading;
    private LoadingDrawable loadingDrawable;

    private LocalBroadcastManager localBroadcastManager;//本地广播管理对象
    private BroadcastReceiver loginBroadcastReceiver;//广播接收者

    private CheckBox cbFollowRule;

    /**
     * Created in initData and called from the submit worker thread once the server returns code 0.
     */
    LoginUtils loginUtils;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_register);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {

    }

    @Override
    protected void initViews() {
        tvRight = $(R.id.tv_right);
        tvTitle = $(R.id.tv_title);
        layoutBack = $(R.id.layout_back);
        tvTitle.setText(getText(R.string.tv_register));
        tvRight.setVisibility(View.GONE);

        layoutLoading = $(R.id.layout_loading);
        ivLoading = $(R.id.iv_loading);
        edtPhoneNumber = $(R.id.edt_phoneNumber);
        edtSms = $(R.id.edt_sms);
        edtPassWord = $(R.id.edt_password);
        edtUserName = $(R.id.edt_userName);
        cbFollowRule = $(R.id.cb_followrule);
        btnGetSms = $(R.id.btn_getSms);
        btnSubmit = $(R.id.btn_submit);
        // Starts hidden so the form is usable until a registration request is actually sent.
        layoutLoading.setVisibility(View.GONE);

        // onStart and onStop call start and stop on this drawable, so it must exist before the
        // activity starts.
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnGetSms.setOnClickListener(this);
        cbFollowRule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // checkFollowRule reads this field rather than the checkbox, so the listener keeps
                // the two in step.
                isFollowRule = isChecked;
            }
        });
    }
    /**
     * Created with no looper argument while the activity is constructed, so messages from worker
     * threads run on the main thread. Message 0 disables the button and shows 60 s, 1 shows one
     * countdown tick, 2 re-enables the button, and 4 toasts the bundle's Message and hides the
     * overlay. Any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    btnGetSms.setEnabled(false);
                    btnGetSms.setText("(60 s)");
                    break;
                case 1:
                    // Post-decrement shows the value before lowering it: the first tick shows 60
                    // and leaves 59, and after the 60 ticks sent by getSms the last label is (1 s)
                    // and count is 0.
                    btnGetSms.setText("(" + count-- + " s)");
                    break;
                case 2:
                    btnGetSms.setEnabled(true);
                    btnGetSms.setText("获取验证码");
                    break;
                case 4:
                    Bundle data = msg.getData();
                    String message = data.getString("Message");
                    shortToast(message);
                    layoutLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initData() {
        loginUtils = new LoginUtils(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.LOGIN_BROADCAST);
        // On isLogin true the screen closes; otherwise it toasts Message only if one is present.
        // Either way it hides the overlay, which also covers a request still shown as loading.
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                boolean isLogin = bundle.getBoolean("isLogin");
                if (isLogin) {
                    finish();
                } else {
                    String message = bundle.getString("Message");
                    if (message != null) {
                        shortToast(message);
                    }
                }
                layoutLoading.setVisibility(View.GONE);
            }
        };
        // Stays registered until onDestroy unregisters it.
        localBroadcastManager.registerReceiver(loginBroadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                // Catches only exceptions thrown on this thread; failures inside the worker thread
                // are handled there. The event is recorded whenever submit returns normally,
                // including when a field check fails and nothing is sent.
                try {
                    submit();
                    //友盟统计
                    MobclickAgent.onEvent(RegisterActivity.this, "register_id");
                } catch (Exception e) {
                    shortToast("注册失败");
                    e.printStackTrace();
                }
                break;
            case R.id.btn_getSms:
                getSms();
                break;
        }
    }

    private void getSms() {
        // Reset before the phone check so each countdown starts again from 60.
        count = 60;
        if (!checkPhoneNumber(edtPhoneNumber.getText().toString().trim())) {
            return;
        }
        // The countdown starts at once, whatever the server later answers to the code request.
        requestGetetSms();
        handler.sendEmptyMessage(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sixty ticks one second apart keep the button disabled for about a minute before
                // message 2 re-enables it.
                for (int i = 0; i < 60; i++) {
                    handler.sendEmptyMessage(1);
                    SystemClock.sleep(1000);
                }
                handler.sendEmptyMessage(2);
            }
        }).start();
    }

    private void submit() throws Exception {
        final String userName = edtUserName.getText().toString().trim();
        final String phoneNumber = edtPhoneNumber.getText().toString().trim();
        final String passWord = edtPassWord.getText().toString().trim();
        final String sms = edtSms.getText().toString().trim();
        // Checks run in order and the first failure toasts and stops. For example, an empty user
        // name with a bad phone number shows only the user name message.
        if (!checkUserName(userName)) {
            return;
        }
        if (!checkPhoneNumber(phoneNumber)) {
            return;
        }
        if (!checkSms(sms)) {
            return;
        }
        if (!checkPassWord(passWord)) {
            return;
        }
        if (!checkFollowRule()) {
            return;
        }
        // Hidden again only by handler message 4 or the login broadcast.
        layoutLoading.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> data = new ArrayList<>();
                data.add(new BasicNameValuePair("UserName", userName));
                data.add(new BasicNameValuePair("PhoneNum", phoneNumber));
                data.add(new BasicNameValuePair("UserPwd", passWord));
                data.add(new BasicNameValuePair("SmsCode", sms));
                data.add(new BasicNameValuePair("IsWater", "false"));

                // Obtained before the request so the success path and the catch path both fill and
                // send the same message.
                Message message = handler.obtainMessage();
                String result = HttpUtils.sendPost(Constant.REGISTER, data);
                Logger.e("注册返回:" + result);
                try {
                    // A null or malformed response, or a non-numeric code, throws here and falls
                    // into the catch, which shows the generic error toast.
                    HttpRequestMessage httpRequestMessage = JSON.parseObject(result, HttpRequestMessage.class);
                    int code = Integer.parseInt(httpRequestMessage.getCode());
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    Logger.e("code:" + code);
                    // Here 0 means success, unlike the code request, which treats 200 as success.
                    // Login starts on this worker thread, and the screen closes only when a login
                    // broadcast with isLogin true arrives.
                    if (code == 0) {
                        bundle.putString("Message", "恭喜您注册成功!");
                        loginUtils.login(phoneNumber,passWord);
                    } else {
                        bundle.putString("Message", httpRequestMessage.getMsg());
                    }
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "出现错误 我们正在积极处理哦");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    public void requestGetetSms() {
        // The URL is built from the phone field on the calling thread, so edits made after the tap
        // do not change the request.
        final String smsUrl = Constant.getSmsCode(edtPhoneNumber.getText().toString().trim());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                String res = HttpUtils.sendGet(smsUrl);
                Logger.e("获取验证码返回s-----"+res);
                try {
                    HttpRequestMessage httpRequestMessage = JSON.parseObject(res, HttpRequestMessage.class);
                    Logger.e("获取验证码返回信息------"+httpRequestMessage.toString());
                    String code = httpRequestMessage.getCode();
                    Logger.e("获取验证码code:"+code);
                    int codeValue = Integer.parseInt(code);
                    Logger.e("获取验证码msg:"+httpRequestMessage.getMsg());
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    // Each server code maps to a toast: 200 sent, -200 already registered, -103
                    // daily limit reached, and 8, 9, 17 or 22 too frequent. Any other code gets
                    // the generic error.
                    if (codeValue == 200) {
                        bundle.putString("Message", "验证码发送成功");
                    } else if (codeValue == -200) {
                        bundle.putString("Message", "账号已经注册过咯");
                    } else if (codeValue == -103) {
                        bundle.putString("Message", "每天只能发送三条信息哦");
                    } else if (codeValue == 8 || codeValue == 9 || codeValue == 17 || codeValue == 22) {
                        bundle.putString("Message", "您的操作太频繁咯");
                    } else {
                        bundle.putString("Message", "出现错误 我们正在积极处理哦");
                    }
                    message.setData(bundle);
                    handler.sendMessage(message);
                } catch (Exception e) {
                    message.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putString("Message", "出现错误 我们正在积极处理哦");
                    message.setData(bundle);
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private boolean checkPhoneNumber(String phoneNumber) {
        // Accepts 11 digits starting with 13, 15, 18 or 17 followed by any digit, or 14 followed
        // by a character from the class [5,7]. For example, 13812345678 matches as 138 plus eight
        // digits. The empty case is tested first so it gets its own message.
        Pattern p = Pattern.compile("^((13[0-9])|(15[0-9])|(18[0-9])|(17[0-9])|(14[5,7]))\\d{8}$");
        if (phoneNumber.isEmpty()) {
            shortToast("手机号码不能为空哦");
            return false;
        } else if (!p.matcher(phoneNumber).matches()) {
            shortToast("手机号码格式不正确哦");
            return false;
        }
        return true;
    }

    private boolean checkPassWord(String passWord) {
        if (passWord.isEmpty()) {
            shortToast("密码不能为空哦");
            return false;
        } else if (passWord.length() < 6) {
            shortToast("密码少于6位啦");
            return false;
        } else {
            // find searches anywhere in the password, so one listed symbol, ASCII or full-width,
            // rejects it. For example, abc123! passes the length check but fails here. The length
            // is counted after submit trims the text.
            String regEx = "!|！|@|◎|#|＃|(\\$)|￥|%|％|(\\^)|……|(\\&)|※|(\\*)|×|(\\()|（|(\\))|）|_|——|(\\+)|＋|(\\|)|§";
            Pattern pattern = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(passWord);
            boolean find = matcher.find();
            if (find) {
                shortToast("密码不能包含特殊字符哦");
            }
            return !find;
        }
    }

    private boolean checkSms(String sms) {
        if (sms.isEmpty()) {
            shortToast("验证码不能为空哦");
            return false;
        }
        return true;
    }

    private boolean checkUserName(String userName) {
        if (userName.isEmpty()) {
            shortToast("用户名不能为空哦");
            return false;
        }
        return true;
    }

    private boolean checkFollowRule() {
        // Returns the flag in both branches; the toast is shown only when the agreement is
        // unchecked.
        if (isFollowRule) {
            return isFollowRule;
        } else {
            shortToast("是否接受公司规章制度?");
            return isFollowRule;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart("注册页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd("注册页面");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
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
        // Pairs with the registration in initData so the receiver does not outlive the activity.
        localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
        super.onDestroy();
    }
}
