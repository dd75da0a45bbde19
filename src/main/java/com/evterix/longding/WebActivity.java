/*
 * Shows the page at the "url" extra inside a WebView and copies each page's title into the header.
 * getIntents stores the url and initViews finds the views. initData then configures the WebView,
 * attaches both clients and only after that loads, so callbacks from the very first page are
 * caught.
 */
package com.evterix.longding;

import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterix.longding.basic.BasicActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 网页详情：显示 bundle 里 "url" 的网页，标题取网页标题
 */
public class WebActivity extends BasicActivity implements View.OnClickListener {

    private TextView tvTitle, tvRight;
    private LinearLayout layoutBack;
    WebView mWebView;
    String url;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_web);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Override
    protected void getIntents() {
        url = getIntent().getExtras().getString("url");
    }

    @Override
    protected void initViews() {
        tvTitle = $(R.id.tv_title);
        tvRight = $(R.id.tv_right);
        layoutBack = $(R.id.layout_back);
        tvRight.setVisibility(View.GONE);
        mWebView = $(R.id.webView);
    }

    @Override
    protected void setListeners() {
        layoutBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on for loaded pages, and the encoding applies where a page declares
        // none.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // The title view has no text until the WebView reports a title, and it changes again on
        // each navigation.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
            }
        });
        // 链接在本页面内打开
        mWebView.setWebViewClient(new WebViewClient());
        // Loading last means both clients are already in place before the first request.
        mWebView.loadUrl(url);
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
        MobclickAgent.onPageStart("网页详情页面");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("网页详情页面");
        MobclickAgent.onPause(this);
    }
}
