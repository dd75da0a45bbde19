/*
 * Uses the same setup order as BasicActivity, but on FragmentActivity, so subclasses can use
 * getSupportFragmentManager for support fragments. onCreate calls bindView, getIntents, initViews,
 * setListeners and initData one after another, so each step can use what the earlier ones set.
 */
package com.evterix.longding.basic;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * 所有带 Fragment 的页面的基类：onCreate 里依次调用 bindView、getIntents、initViews、setListeners、initData
 */
public abstract class BasicFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindView();
        getIntents();
        initViews();
        setListeners();
        initData();
    }

    // 设置布局
    protected abstract void bindView();

    // 读取传进来的 Intent
    protected abstract void getIntents();

    // 找到控件
    protected abstract void initViews();

    // 设置监听
    protected abstract void setListeners();

    // 加载数据
    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(int id) {
        // Unchecked cast: the type comes from the assignment, and a wrong type fails there with a
        // ClassCastException.
        return (T) findViewById(id);
    }

    protected void shortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }
}
