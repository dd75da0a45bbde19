/*
 * Callback that receives the index of the page that was clicked.
 */
package com.gc.flashview.listener;

/**
 * 设置页面的单击监听接口
 */
public interface OnPageClickListener {
    void onClick(int position);
}
