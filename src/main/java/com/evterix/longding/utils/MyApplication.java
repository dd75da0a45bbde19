/*
 * Runs first in the process. onCreate stores the instance that DbHelper reads, initialises xUtils
 * and the universal image loader, records the screen size in pixels, and starts a background
 * download of the customer-service list. The static fields are shared app-wide state.
 * serviceBeanList and teacherBeanList stay null until something fills them, so readers must handle
 * null.
 */
package com.evterix.longding.utils;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.evterix.longding.bean.ServiceBean;
import com.evterix.longding.bean.TeacherBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.util.List;

/**
 * 应用入口：初始化 xUtils、图片加载，记录屏幕尺寸，后台下载客服QQ列表
 */
public class MyApplication extends Application {

    /**
     * Both flags are evaluated once, at class load, from the running SDK level.
     */
    public static boolean isLOLLIPOP = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    // 屏幕宽高（像素）
    public static int mDisplayWitdh;
    public static int mDisplayHeight;
    // 客服QQ列表
    public static List<ServiceBean> serviceBeanList;
    // 讲师列表（讲师页面下载后放在这里）
    public static List<TeacherBean> teacherBeanList;

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that DbHelper.getDbManger can reach the Application from
        // then on.
        instance = this;
        x.Ext.init(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDisplayWitdh = metrics.widthPixels;
        mDisplayHeight = metrics.heightPixels;
        // The check keeps the ImageLoader singleton from being initialised twice.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        downLoadServiceList();
    }

    /**
     * 下载客服QQ列表
     */
    private void downLoadServiceList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.sendGet(Constant.SERVICE_LIST);
                try {
                    // On a failed request or an unparsable reply, the list keeps its previous
                    // value, which is null if nothing has been loaded yet.
                    if (json != null) {
                        serviceBeanList = JSON.parseArray(json, ServiceBean.class);
                    }
                } catch (Exception e) {
                    Logger.e("客服列表下载失败");
                }
            }
        }).start();
    }
}
