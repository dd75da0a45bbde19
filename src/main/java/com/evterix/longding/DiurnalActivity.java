/*
 * Shows a remote page in a WebView, with a loading spinner and a retry panel. initData sets up the
 * WebView and loads url only when HttpUtils reports a connection. A chrome client hides the
 * spinner once progress reaches 60, and a client shows the retry panel when the main frame fails.
 * The retry button posts message 0 to show the spinner, then a worker thread waits 1.5 s and posts
 * message 1, which checks the network again and reloads or shows the panel. The check-network text
 * opens a system network settings screen.
 */
package com.evterix.longding;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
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

import com.evterix.longding.basic.BasicActivity;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.drawable.MaterialLoadingRenderer;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述：日刊详情
 */

public class DiurnalActivity extends BasicActivity implements View.OnClickListener {
    
    private TextView tvTitle,tvCheckNet,tvRight;
    private Button btnLoad;
    LinearLayout layoutRefresh;
    private LoadingDrawable loadingDrawable;
    private LinearLayout layoutBack;
    WebView mWebView;
    ImageView ivLoading;
    /**
     * Page address for the first load and for every retry; both load paths read this field.
     */
    String url = Constant.WEB_DIURNAL;
    @Override
    protected void bindView() {
        setContentView(R.layout.activity_diurnal);
        // The translucent status flag lets the layout draw under the status bar.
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
        tvTitle.setText(getText(R.string.tv_diurnal));
        // The right-hand header text has no use on this page, so it is hidden.
        tvRight.setVisibility(View.GONE);
        layoutRefresh = $(R.id.layout_refresh);
        btnLoad = $(R.id.load_btn);
        tvCheckNet = $(R.id.tv_checknet);
        // The retry panel starts hidden and appears only after a connection check or a main-frame
        // load fails.
        layoutRefresh.setVisibility(View.GONE);
        ivLoading = $(R.id.iv_loading);
        mWebView = $(R.id.webView);
    }

    @Override
    protected void initData() {
        //加载数据
        loadingDrawable = new LoadingDrawable(new MaterialLoadingRenderer(this));
        // onStart and onStop start and stop this drawable, so it must already be set here before
        // onStart runs.
        ivLoading.setImageDrawable(loadingDrawable);
        WebSettings webSettings = mWebView.getSettings();
        // Pages that depend on scripts render only with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
         webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Pinch zoom is enabled, while setDisplayZoomControls(false) below hides the on-screen
        // zoom buttons.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        // Overview mode with a wide viewport zooms out so the page's full width fits the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The spinner goes away at 60 of 100 rather than at completion, so the page shows
                // while the rest loads. A later reload that reports, for example, 30 shows the
                // spinner again.
                if (newProgress>=60){
                    ivLoading.setVisibility(View.GONE);

                }
                else{
                    ivLoading.setVisibility(View.VISIBLE);
                }
            }
        };
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.e("onReceivedError:加载失败");
                // Only a main-frame failure shows the retry panel. A failing image or script on an
                // otherwise loaded page leaves the view as it is.
                if (request.isForMainFrame()) {//只有页面本身加载失败才显示重新加载
                    layoutRefresh.setVisibility(View.VISIBLE);
                    ivLoading.setVisibility(View.GONE);
                }
                super.onReceivedError(view, request, error);
            }
        };
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);
        // The first load is tried only with a connection. Without one, the retry panel shows at
        // once and the spinner is hidden.
        if(HttpUtils.isNetworkConnected(this)){
            mWebView.loadUrl(url);
        }else {
            layoutRefresh.setVisibility(View.VISIBLE);
            ivLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 友盟页面开始统计
        MobclickAgent.onPageStart("日刊页面");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // 友盟页面结束统计
        MobclickAgent.onPageEnd("日刊页面");
        MobclickAgent.onPause(this);
    }


    @Override
    protected void setListeners() {
        btnLoad.setOnClickListener(this);
        tvCheckNet.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
    }
    /**
     * Runs on the main thread, so the worker thread in onClick reaches the views only through
     * messages. Message 0 swaps the retry panel for the spinner, and message 1 retries the load.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    layoutRefresh.setVisibility(View.GONE);
                    ivLoading.setVisibility(View.VISIBLE);
                    break;
                }
                case 1: {
                    //重新检查网络并加载页面
                    if(HttpUtils.isNetworkConnected(DiurnalActivity.this)){
                        // If this load fails in the main frame, onReceivedError shows the retry
                        // panel again.
                        mWebView.loadUrl(url);
                    }else {
                        layoutRefresh.setVisibility(View.VISIBLE);
                        ivLoading.setVisibility(View.GONE);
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
    public void onStart() {
        // Starts the spinner animation that initData attached to ivLoading.
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        loadingDrawable.stop();
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.load_btn:
                // Message 0 shows the spinner right away. The 1500 ms sleep runs on a worker
                // thread so the main thread stays free, and message 1 then brings the retry back
                // to the main thread.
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
                //判断手机系统的版本  即API大于10 就是3.0或以上版本
                if (android.os.Build.VERSION.SDK_INT > 10 && !Build.MANUFACTURER.equals("Meizu")) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else if (android.os.Build.VERSION.SDK_INT > 17 && Build.MANUFACTURER.equals("Meizu")){
                    intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction(Intent.ACTION_VIEW);
                }
                startActivity(intent);
                break;
            case R.id.layout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
