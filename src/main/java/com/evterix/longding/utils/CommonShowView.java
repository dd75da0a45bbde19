/*
 * Wraps an existing content view so the same screen area can show the content, an "empty" label or
 * a "load failed, retry" panel. The constructor moves the content view into a new FrameLayout at
 * its old index with its old LayoutParams, then stacks the two hidden state views over it.
 * showByType switches visibility between the three. The retry button forwards clicks to whatever
 * OnRefreshClickListener is set at the moment of the click.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 给内容控件加上“暂无数据”和“加载失败，点击重试”两种状态：
 * 把内容放进一个 FrameLayout（占原来的位置），showByType 切换显示哪一个
 */
public class CommonShowView {

    private View mContentView;
    private TextView mEmptyView;
    private LinearLayout mErrorView;
    private OnRefreshClickListener mListener;

    public CommonShowView(Context context, View contentView) {
        mContentView = contentView;
        // contentView must already be attached to a ViewGroup; otherwise getParent returns null
        // and the calls below fail.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // The content must leave its old parent before it can be added to the frame, because a
        // view has only one parent. Reusing index and params puts the FrameLayout in the same slot
        // with the same size and position rules.
        parent.removeViewAt(index);

        FrameLayout frameLayout = new FrameLayout(context);
        parent.addView(frameLayout, index, params);
        frameLayout.addView(contentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 暂无数据
        mEmptyView = new TextView(context);
        mEmptyView.setText("暂无数据");
        mEmptyView.setTextColor(Color.GRAY);
        mEmptyView.setGravity(Gravity.CENTER);
        mEmptyView.setVisibility(View.GONE);
        // Added after the content view, so it draws above the content when visible.
        frameLayout.addView(mEmptyView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // 加载失败，点击重试
        mErrorView = new LinearLayout(context);
        mErrorView.setOrientation(LinearLayout.VERTICAL);
        mErrorView.setGravity(Gravity.CENTER);
        TextView tvError = new TextView(context);
        tvError.setText("加载失败");
        tvError.setTextColor(Color.GRAY);
        mErrorView.addView(tvError);
        Button btnRetry = new Button(context);
        btnRetry.setText("点击重试");
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced at any point.
                // With none set, a click does nothing.
                if (mListener != null) {
                    mListener.onRefreshClick();
                }
            }
        });
        mErrorView.addView(btnRetry);
        mErrorView.setVisibility(View.GONE);
        frameLayout.addView(mErrorView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param type 1 暂无数据，2 加载失败，3 显示内容
     */
    public void showByType(int type) {
        // Exactly one view is visible for type 1, 2 or 3; any other value, such as 0, hides all
        // three.
        mEmptyView.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        mContentView.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
    }

    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        mListener = listener;
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }
}
