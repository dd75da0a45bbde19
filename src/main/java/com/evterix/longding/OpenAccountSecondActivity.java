/*
 * Collects a name and phone number, posts them on a background thread, and returns the result code
 * 3001 to the caller when the server answers with code "1". The click handler checks the input and
 * sends message 0 to show the loading overlay. The worker thread then builds the POST, parses the
 * reply and sends message 1 with a Bundle holding "code" and "msg". The handler runs on the main
 * thread, so every view change and finish happens there, never on the worker. The loading drawable
 * is created in initData and animates only between onStart and onStop.
 */
package com.evterix.longding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.bean.OpenAccountMessage;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.view.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 开户第二步：填写姓名和手机号提交，成功后返回 3001
 */
public class OpenAccountSecondActivity extends BasicActivity implements View.OnClickListener {
    private TextView tvTitle, tvRight;
    private LinearLayout layoutBack;
    private ClearEditText edtName, edtPhoneNumber;
    private Button btnSubmit;
    /**
     * Overlay shown while the request is running. It is found in initData rather than initViews,
     * so it stays null until the last step of onCreate.
     */
    LinearLayout layoutLoading;
    /**
     * Animation shown inside ivLoading; it is started in onStart and stopped in onStop.
     */
    private LoadingDrawable loadingDrawable;
    private ImageView ivLoading;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_open_account_second);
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
        tvTitle.setText(getText(R.string.tv_openaccount));
        tvRight.setVisibility(View.GONE);
        edtName = $(R.id.edt_name);
        edtPhoneNumber = $(R.id.edt_phoneNumber);
        btnSubmit = $(R.id.btn_submit);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        layoutLoading = $(R.id.layout_loading);
        ivLoading = $(R.id.iv_loading);
        layoutLoading.setVisibility(View.GONE);
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);
    }

    /**
     * 0 显示加载框；1 隐藏加载框并处理结果，code 为 "1" 时返回 3001 并关闭
     */
    Handler handler = new Handler() {
        // Created with no Looper argument, so it binds to the main thread that builds the
        // activity. That is why the worker thread only posts messages to it and never touches
        // views itself.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutLoading.setVisibility(View.VISIBLE);
                    break;
                case 1: {
                    layoutLoading.setVisibility(View.GONE);
                    Bundle bundle = msg.getData();
                    // Calling equals on the literal sends a missing code (null) to the else
                    // branch. The parse-failure path also lands there, since it sets code "0", and
                    // shows its fixed message.
                    if ("1".equals(bundle.getString("code"))) {
                        // setResult must come before finish so the caller receives 3001.
                        setResult(3001);
                        finish();
                    } else {
                        shortToast(bundle.getString("msg"));
                    }
                    break;
                }
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Both fields are trimmed first, so input made only of spaces counts as empty and
                // stops the request.
                final String name = edtName.getText().toString().trim();
                final String phone = edtPhoneNumber.getText().toString().trim();
                if (name.isEmpty() || phone.isEmpty()) {
                    shortToast("姓名和手机号不能为空哦");
                    break;
                }
                // Message 0 is queued before the worker starts, so it is always handled before the
                // worker's message 1 and the overlay cannot stay visible after the result.
                handler.sendEmptyMessage(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<NameValuePair> postParameters = new ArrayList<>();
                        postParameters.add(new BasicNameValuePair("name", name));
                        postParameters.add(new BasicNameValuePair("phone", phone));
                        // Blocking network call, which is why this body runs on a new Thread
                        // instead of the main thread.
                        String result = HttpUtils.sendPost(Constant.OPEN_ACCOUNT, postParameters);
                        // Appending "" turns a null result into the text "null" for logging.
                        Logger.e(result + "");
                        // obtainMessage takes a pooled Message that already targets this handler.
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // If parsing throws, or the parsed object cannot be read, the catch fills
                        // in code "0" and a fixed failure message, so the handler always gets both
                        // keys.
                        try {
                            OpenAccountMessage message = JSON.parseObject(result, OpenAccountMessage.class);
                            bundle.putString("code", message.getCode());
                            bundle.putString("msg", message.getMsg());
                        } catch (Exception e) {
                            Logger.e("开户失败");
                            bundle.putString("code", "0");
                            bundle.putString("msg", "开户申请提交失败了!");
                        }
                        msg.setData(bundle);
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                }).start();
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        // loadingDrawable exists here because initData runs inside onCreate, which always comes
        // before onStart.
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("开户第二页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the start and end analytics calls
        // pair up.
        MobclickAgent.onPageEnd("开户第二页");
        MobclickAgent.onPause(this);
    }
}
