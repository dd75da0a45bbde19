// Stand-in for the Umeng share SDK's SHARE_MEDIA (no registry serves it): the share targets.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * The real SDK's enum lists many more share platforms than these six.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA, SMS
}
