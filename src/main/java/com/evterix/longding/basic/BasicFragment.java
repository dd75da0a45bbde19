/*
 * Base for fragments. onAttach saves the host activity, and onCreateView runs initBundle,
 * initViews, initData and setListeners in that order, then returns the view that initViews built.
 * Because onCreateView runs each time the view is recreated, all four steps run again then.
 */
package com.evterix.longding.basic;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * 所有 Fragment 的基类：onCreateView 里依次调用 initBundle、initViews、initData、setListeners。
 * initData 要用 initViews 找到的控件；setListeners 放在最后，它用到的对象这时都已经有了。
 */
public abstract class BasicFragment extends Fragment {

    // 所在的 Activity
    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here so shortToast and subclasses can use the activity; it is null until the
        // fragment is attached.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initBundle();
        View view = initViews();
        initData();
        setListeners();
        return view;
    }

    // 读取传进来的参数
    protected abstract void initBundle();

    // 创建并返回这个 Fragment 的界面
    protected abstract View initViews();

    // 加载数据
    protected abstract void initData();

    // 设置监听
    protected abstract void setListeners();

    @SuppressWarnings("unchecked")
    protected <T extends View> T $(View v, int id) {
        // Unlike the activity version, the caller passes the root to search, normally the view
        // that initViews is building.
        return (T) v.findViewById(id);
    }

    protected void shortToast(String text) {
        Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
    }
}
