/*
 * Shows the college web page at Constant.WEB_COLLEGE in a WebView, with a spinner while loading
 * and a retry panel when offline or when the main page fails. It follows the same initBundle,
 * initViews, initData, setListeners sequence as the chat fragment, but uses default caching and
 * has no file upload. Page-view analytics under "学院页面" are started and ended from resume/pause and
 * from hide/show. isHidden stops a hidden fragment from reporting again on resume or pause.
 */
package com.evterix.longding.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.drawable.MaterialLoadingRenderer;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.umeng.analytics.MobclickAgent;

public class CollegeFragment extends BasicFragment implements View.OnClickListener {

    /**
     * Fixed address with no arguments, which is why initBundle is empty.
     */
    String url = Constant.WEB_COLLEGE;
    WebView mWebView;
    ImageView ivLoading;
    private LoadingDrawable loadingDrawable;
    LinearLayout layoutRefresh;
    private LinearLayout layoutBack;
    private TextView tvCheckNet,tvTitle,tvRight;
    private Button btnLoad;
    /**
     * Mirrors the last onHiddenChanged value and gates the analytics calls in onResume and
     * onPause.
     */
    private boolean isHidden;

    /**
     * Same two-step retry as the chat fragment. Message 0 shows the spinner; message 1 reloads if
     * connected, or shows the retry panel again if not.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    layoutRefresh.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    if(HttpUtils.isNetworkConnected(mActivity)){
                        mWebView.loadUrl(url);
                    }else{
                        layoutRefresh.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initBundle() {

    }

    @Override
    protected View initViews() {
        View v = View.inflate(mActivity,R.layout.fragment_colloge,null);
        layoutBack = $(v,R.id.layout_back);
        tvRight = $(v,R.id.tv_right);
        tvTitle = $(v,R.id.tv_title);
        // The header takes its title from a string resource and hides the back and right views.
        tvTitle.setText(getText(R.string.rb_colloge));
        tvRight.setVisibility(View.GONE);
        layoutBack.setVisibility(View.GONE);
        layoutRefresh = $(v, R.id.layout_refresh);
        btnLoad = $(v, R.id.load_btn);
        tvCheckNet = $(v, R.id.tv_checknet);
        layoutRefresh.setVisibility(View.GONE);
        ivLoading = $(v,R.id.iv_loading);
        mWebView = $(v,R.id.webView);
        return v;
    }

    @Override
    protected void initData() {
        loadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(mActivity));
        ivLoading.setImageDrawable(loadingDrawable);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        // LOAD_DEFAULT lets the WebView reuse cached responses as their HTTP headers allow.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Lower threshold than the chat page: progress 59 keeps the spinner, 60 hides it.
                if(newProgress>=60){
                    ivLoading.setVisibility(View.GONE);
                }else{
                    ivLoading.setVisibility(View.VISIBLE);
                }
            }
        });

        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.e("onReceivedError:加载失败");
                // Only a failure of the page itself shows the retry panel; failed subresources are
                // ignored.
                if (request.isForMainFrame()) {//只有页面本身加载失败才显示重新加载
                    layoutRefresh.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                }
                super.onReceivedError(view, request, error);
            }
        });
        // When offline at start, no load is attempted and the retry panel is shown straight away.
        if(HttpUtils.isNetworkConnected(mActivity)){
            mWebView.loadUrl(url);
        }else{
            layoutRefresh.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        btnLoad.setOnClickListener(this);
        tvCheckNet.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden, because onHiddenChanged already ended the page view.
        if(!isHidden){
            MobclickAgent.onPageStart("学院页面");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(!isHidden){
            MobclickAgent.onPageEnd("学院页面");
        }
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        // isHidden is stored before reporting. Example: shown and resumed, start; hidden, end;
        // paused while hidden, nothing; shown again, start.
        this.isHidden=hidden;
        if(hidden){
            MobclickAgent.onPageEnd("学院页面");
        }else{
            MobclickAgent.onPageStart("学院页面");
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.load_btn:
                // Tapping shows the spinner at once. After 1500 ms on a background thread, message
                // 1 reloads or restores the panel.
                handler.sendEmptyMessage(0);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1500);
                        handler.sendEmptyMessage(1);
                    }
                }).start();

                break;
            case R.id.tv_checknet:
                Intent intent = null;
                // With SDK above 10 and any other manufacturer, wireless settings open. For the
                // named manufacturer, SDK above 17 opens general settings. Otherwise the settings
                // component is targeted explicitly.
                if(android.os.Build.VERSION.SDK_INT > 10 && !Build.MANUFACTURER.equals("Meizu")){
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else if(android.os.Build.VERSION.SDK_INT > 17 && Build.MANUFACTURER.equals("Meizu")){
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else{
                    intent = new Intent();
                    ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(comp);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                mActivity.startActivity(intent);
                break;
        }
    }
}
