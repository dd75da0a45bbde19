/*
 * Holds one customer-service QQ number as a string; HomeFragment's openQQ dialog reads it.
 */
package com.evterix.longding.bean;

/**
 * 客服QQ
 */
public class ServiceBean {
    private String serviceqq;

    public String getServiceqq() {
        return serviceqq;
    }

    public void setServiceqq(String serviceqq) {
        this.serviceqq = serviceqq;
    }
}
