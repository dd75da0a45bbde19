/*
 * Collects feedback text, shows how many characters remain, and posts the text to the server. On
 * submit, check rejects empty trimmed text and message 0 shows the overlay. A worker thread then
 * sends the platform and text with HttpUtils.sendPost, parses the reply into OpenAccountMessage
 * with fastjson, and posts message 1 carrying code and msg in a Bundle. A failure while parsing or
 * reading the reply still posts message 1, with code "0" and a fixed failure text. Confirming the
 * result dialog closes the activity.
 */
package com.evterix.longding;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：意见反馈
 */

public class FeedbackActivity extends BasicActivity implements TextWatcher,View.OnClickListener {
    private LinearLayout layoutBack;
    private Button btnFeedBack;
    EditText edtFeedBack;
    private TextView tvRight,tvTitle,tvNumber;
    /**
     * This overlay is looked up in initData, not initViews. It covers the page while a submission
     * is in flight.
     */
    LinearLayout layoutLoading;
    private LoadingDrawable loadingDrawable;
    private ImageView ivLoading;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_feedback);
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
        tvTitle.setText(getText(R.string.tv_feedback));
        tvRight.setVisibility(View.GONE);
        edtFeedBack = $(R.id.edt_feedback);
        tvNumber = $(R.id.tv_number);
        btnFeedBack = $(R.id.btn_feedback);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
        btnFeedBack.setOnClickListener(this);
        edtFeedBack.addTextChangedListener(this);
    }

    @Override
    protected void initData() {
        // onStart starts loadingDrawable, so this method must have run before onStart.
        layoutLoading = $(R.id.layout_loading);
        ivLoading = $(R.id.iv_loading);
        // The overlay stays hidden until message 0 arrives.
        layoutLoading.setVisibility(View.GONE);
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(this));
        ivLoading.setImageDrawable(loadingDrawable);
    }

    /**
     * Message 0 shows the loading overlay. Message 1 hides it and shows the result, where code "1"
     * means success and any other code shows the server's msg text; a page already closed shows
     * nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    layoutLoading.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    //服务器返回数据
                    layoutLoading.setVisibility(View.GONE);
                    if (isFinishing()) {//页面已关闭，不再弹框
                        break;
                    }
                    Bundle bundle = msg.getData();
                    if("1".equals(bundle.getString("code")))
                    {
                        reminder("您的意见已收到,感谢使用!");
                    }
                    else{
                        reminder(bundle.getString("msg"));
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
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_feedback:
                if(check()){
                    // Message 0 is sent before the thread starts, so the overlay is showing before
                    // the network call begins.
                    handler.sendEmptyMessage(0);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Form fields: platform is fixed to "android" and messageinfo is the
                            // trimmed text. check uses the same trim, so input made only of
                            // whitespace never reaches this point.
                            List<NameValuePair> postParameters = new ArrayList<>();
                            postParameters.add(new BasicNameValuePair("platform","android"));
                            postParameters.add(new BasicNameValuePair("messageinfo",edtFeedBack.getText().toString().trim()));
                            String result = HttpUtils.sendPost(Constant.FEEDBACK,postParameters);
                            // Appending "" makes a null result log as the text "null".
                            Logger.e(result + "");
                            // obtainMessage takes a Message from the pool that already targets
                            // this handler. The same Message is filled in whichever branch runs.
                            Message msg = handler.obtainMessage();
                            try {
                                // Any exception here, whether from parsing the reply or reading
                                // its fields, falls through to the catch below.
                                OpenAccountMessage resultMessage = JSON.parseObject(result, OpenAccountMessage.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("code", resultMessage.getCode());
                                bundle.putString("msg", resultMessage.getMsg());
                                msg.setData(bundle);
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } catch (Exception e) {
                                Logger.e("反馈意见失败");
                                Bundle bundle = new Bundle();
                                // Code "0" is not "1", so the handler shows this msg text as the
                                // result.
                                bundle.putString("code", "0");
                                bundle.putString("msg", "意见反馈失败了!");
                                msg.setData(bundle);
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }
                        }
                    }).start();
                }
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 提示框
     *
     * @param message
     */
    final void reminder(String message) {
        // The dialog content is inflated from its own layout with no parent. The dialog uses
        // R.style.dialog.
        View view = View.inflate(this, R.layout.dialog_reminder, null);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_message);
        tvMessage.setText(message);
        final Dialog reminderDialog = new Dialog(this, R.style.dialog);
        reminderDialog.setContentView(view);
        reminderDialog.show();
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish(), so both success and failure results
                // close the page without leaving the dialog's window open.
                reminderDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Shows 200 minus the current length. For example, 35 characters typed shows 165. The
        // counter only displays the number and does not limit input.
        tvNumber.setText((200 - editable.length())+"");
    }
    /**
     * Returns false and shows a toast when the trimmed text is empty. For example, "   " counts as
     * empty.
     */
    private boolean check() {
        boolean state = true;
        if (edtFeedBack.getText().toString().trim().isEmpty()) {
            shortToast("反馈意见不能为空哦");
            state = false;
            return state;
        }
        return state;
    }

    @Override
    protected void onStart() {
        // Uses the drawable created in initData.
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    protected void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 友盟页面开始统计
        MobclickAgent.onPageStart("意见反馈页面");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        // 友盟页面结束统计
        MobclickAgent.onPageEnd("意见反馈页面");
        MobclickAgent.onPause(this);
    }
}
