/*
 * Wraps the suggestion list under the field name handannew; the list stays null until it is set.
 */
package com.evterix.longding.bean;

import java.util.List;

/**
 * 最新建议列表
 */
public class SuggestListBean {
    private List<SuggestBean> handannew;

    public List<SuggestBean> getHandannew() {
        return handannew;
    }

    public void setHandannew(List<SuggestBean> handannew) {
        this.handannew = handannew;
    }
}
