/*
 * Reads and writes app settings and login data in one private preferences file, fetched from the
 * application instance on every call. The string constants are the keys callers pass to the get
 * and save methods. Saves use apply, so they return before the write reaches disk.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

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
    public static final String PUSHKEY = "pushKey";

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

    /**
     * 只有本应用知道的随机值：推送通知带着它，主界面只打开带着它的 go_activity 页面
     */
    public static String getPushKey() {
        // The first call finds no stored key, so it creates a random UUID and saves it; every
        // later call returns that same value until the file is cleared.
        String key = getString(PUSHKEY, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            saveString(PUSHKEY, key);
        }
        return key;
    }
}
