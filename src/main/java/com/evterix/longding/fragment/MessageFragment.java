/*
 * Reuses FinancialFragment unchanged except for url, which the constructor sets to WEB_MESSAGE.
 */
package com.evterix.longding.fragment;

import com.evterix.longding.utils.Constant;

/**
 * 首页定制消息网页：和财经资讯一样的网页，换一个地址
 */
public class MessageFragment extends FinancialFragment {

    public MessageFragment() {
        url = Constant.WEB_MESSAGE;
    }
}
