/*
 * Shows a web page in a WebView: initViews inflates the layout and finds the view, and initData
 * enables JavaScript, sets UTF-8 as the default text encoding and loads url.
 */
package com.evterix.longding.fragment;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterix.longding.R;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.utils.Constant;

/**
 * 首页财经资讯网页
 */
public class FinancialFragment extends BasicFragment {

    WebView mWebView;
    // 页面地址；定制消息页面换成它自己的
    String url = Constant.WEB_FINANCIAL;

    @Override
    protected void initBundle() {

    }

    @Override
    protected View initViews() {
        View v = View.inflate(mActivity, R.layout.fragment_home_web, null);
        mWebView = $(v, R.id.webView);
        return v;
    }

    /**
     * mWebView is assigned in initViews, so this method depends on initViews having run first.
     */
    @Override
    protected void initData() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    protected void setListeners() {

    }
}
