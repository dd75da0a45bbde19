/*
 * Wrapper holding the list of activity picture entries under the property activepiclist. Its
 * toString relies on each ActivePicBean's own toString.
 */
package com.evterix.longding.bean;

import java.util.List;

/**
 * 活动图片列表
 */
public class ActivePicListBean {
    private List<ActivePicBean> activepiclist;

    public List<ActivePicBean> getActivepiclist() {
        return activepiclist;
    }

    public void setActivepiclist(List<ActivePicBean> activepiclist) {
        this.activepiclist = activepiclist;
    }

    @Override
    public String toString() {
        return "ActivePicListBean{" + "activepiclist=" + activepiclist + "}";
    }
}
