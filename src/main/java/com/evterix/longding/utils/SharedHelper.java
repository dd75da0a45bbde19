package com.evterix.longding.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在 SharedPreferences（文件 longding）里的设置和登录信息
 */
public class SharedHelper {

    public static final String LOGIN = "login";
    public static final String ID = "id";
    public static final String ACCOUND = "account";
    public static final String USRENAME = "userName";
    public static final String PASSWORD = "password";
    public static final String USERPHONE = "userPhone";
    public static final String USERGENDER = "userGender";
    public static final String ISRECEIVEMESSAGE = "isReceiveMessage";
    public static final String ISFIRSTOPENCOLLEGE = "isFirstOpenCollege";

    private static SharedPreferences getSp() {
        return MyApplication.getInstance().getSharedPreferences("longding", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void saveBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void saveString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }
}
