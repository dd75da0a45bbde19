/*
 * Posts phone and password to LOGIN on a new thread and parses the reply into MyUserBean. On code
 * "1" it stores the account fields in SharedHelper before reporting. Every outcome ends in a
 * LOGIN_BROADCAST through LocalBroadcastManager, carrying isLogin and, on failure, a Message text.
 * Callers therefore register a local receiver before calling login and read the result there,
 * since login returns nothing.
 */
package com.evterix.longding.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.evterix.longding.bean.MyUserBean;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录：在子线程提交手机号和密码，成功后保存用户信息，结果用本地广播 LOGIN_BROADCAST 通知
 */
public class LoginUtils {

    /**
     * Used only to get the LocalBroadcastManager, and kept until the thread finishes.
     */
    private Context mContext;

    public LoginUtils(Context context) {
        mContext = context;
    }

    public void login(final String phone, final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("phone", phone));
                params.add(new BasicNameValuePair("password", password));
                String json = HttpUtils.sendPost(Constant.LOGIN, params);
                Logger.e("登录返回:" + json);
                MyUserBean bean = null;
                // sendPost returns null on any network or HTTP failure. Parsing then either yields
                // nothing or throws and is caught, so bean stays null in both cases and the
                // network-failure message below is chosen.
                try {
                    bean = JSON.parseObject(json, MyUserBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Bundle bundle = new Bundle();
                // Only code "1" counts as success; any other code, including a missing one, takes
                // the failure branch with the server's msg.
                if (bean != null && "1".equals(bean.getCode())) {
                    // All fields are saved before the broadcast is sent, so a receiver can read
                    // them from SharedHelper as soon as it sees isLogin true.
                    SharedHelper.saveBoolean(SharedHelper.LOGIN, true);
                    SharedHelper.saveString(SharedHelper.ID, bean.getId());
                    SharedHelper.saveString(SharedHelper.ACCOUND, bean.getAccount());
                    SharedHelper.saveString(SharedHelper.USRENAME, bean.getUserName());
                    SharedHelper.saveString(SharedHelper.PASSWORD, password);
                    SharedHelper.saveString(SharedHelper.USERPHONE, bean.getMobilePhone());
                    SharedHelper.saveString(SharedHelper.USERGENDER, bean.getMessage());
                    bundle.putBoolean("isLogin", true);
                } else {
                    bundle.putBoolean("isLogin", false);
                    if (bean != null) {
                        bundle.putString("Message", bean.getMsg());
                    } else {
                        bundle.putString("Message", "网络连接失败，请稍后再试");
                    }
                }
                Intent intent = new Intent(Constant.LOGIN_BROADCAST);
                intent.putExtras(bundle);
                // LocalBroadcastManager delivers on the main thread, so receivers may touch views
                // even though this line runs on the worker thread.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }).start();
    }
}
