/*
 * Collects the server endpoints and broadcast action names. SERVER is read only once, when the
 * class loads, so setting the property afterwards changes nothing. Every address is SERVER plus a
 * fixed path. The helper methods append their arguments to the path or query as given, with no URL
 * encoding.
 */
package com.evterix.longding.utils;

/**
 * 后台接口地址和广播名。所有地址都从一个服务器地址拼出来：设置了系统属性 longding.server
 * 时用它（测试和本机运行指向本机），否则用网站自己的地址。
 */
public class Constant {

    public static final String SERVER = System.getProperty("longding.server",
            "http://live.finance.example");

    // 弹出广告图列表
    public static final String ALERTPICLIST = SERVER + "/api/alertpiclist";
    // 首页轮播图（活动）列表
    public static final String ACTICEPICLIST = SERVER + "/api/activepiclist";
    // 直播室列表
    public static final String VIDEO_LIVE_LIST = SERVER + "/api/roomlist";
    // 老师列表
    public static final String TEACHER_INFO = SERVER + "/api/teacherlist";
    // 客服QQ列表
    public static final String SERVICE_LIST = SERVER + "/api/servicelist";
    // 最新版本
    public static final String UPDATE = SERVER + "/api/update";
    /**
     * REGISTER through OPEN_ACCOUNT are plain paths under /api; LOGIN is the address LoginUtils
     * posts its phone and password form to.
     */
    public static final String REGISTER = SERVER + "/api/register";
    public static final String LOGIN = SERVER + "/api/login";
    public static final String USERINFO = SERVER + "/api/userinfo";
    public static final String UPDATA_USERINFO = SERVER + "/api/updateuserinfo";
    public static final String FEEDBACK = SERVER + "/api/feedback";
    public static final String OPEN_ACCOUNT = SERVER + "/api/openaccount";

    // 网页
    public static final String WEB_COLLEGE = SERVER + "/web/college.html";
    public static final String WEB_DIURNAL = SERVER + "/web/diurnal.html";
    public static final String WEB_FINANCIAL = SERVER + "/web/financial.html";
    /**
     * WEB_MESSAGE is the page MessageFragment loads.
     */
    public static final String WEB_MESSAGE = SERVER + "/web/message.html";

    // 本地广播：登录状态改变，附带 isLogin 和 Message
    public static final String LOGIN_BROADCAST = "com.evterix.longding.LOGIN_BROADCAST";
    // 收到推送的新消息
    public static final String NEW_MESSAGE = "com.evterix.longding.NEW_MESSAGE";

    public static String getPicUrl(String path) {
        // For example, getPicUrl("a/b.png") gives SERVER + "/pic/a/b.png"; slashes in path are
        // kept, so they become extra path segments.
        return SERVER + "/pic/" + path;
    }

    public static String getSmsCode(String phone) {
        // phone is appended to the query exactly as passed.
        return SERVER + "/api/smscode?phone=" + phone;
    }

    public static String getChatRoomUrl(String roomUrl, String userId, String password) {
        return SERVER + "/chat/" + roomUrl + "?userId=" + userId + "&password=" + password;
    }

    public static String getCourseList(String roomId) {
        // roomId becomes the query value unchanged, and the same holds for getSuggestListPath
        // below.
        return SERVER + "/api/courselist?roomId=" + roomId;
    }

    public static String getSuggestListPath(String roomId) {
        return SERVER + "/api/suggestlist?roomId=" + roomId;
    }

    public static String getVideoUrl(String videoCode) {
        // For example, videoCode "abc" gives SERVER + "/video/abc.mp4".
        return SERVER + "/video/" + videoCode + ".mp4";
    }
}
