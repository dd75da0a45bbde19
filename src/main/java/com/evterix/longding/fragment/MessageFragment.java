package com.evterix.longding.fragment;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.utils.Constant;

/**
 * 首页定制消息网页
 */
public class MessageFragment extends BasicFragment {

    WebView mWebView;

    @Override
    protected void initBundle() {

    }

    @Override
    protected View initViews() {
        View v = View.inflate(mActivity, R.layout.fragment_home_web, null);
        mWebView = $(v, R.id.webView);
        return v;
    }

    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Constant.WEB_MESSAGE);
    }

    @Override
    protected void setListeners() {

    }
}
