package com.evterix.longding.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evterix.longding.AboutActivity;
import com.evterix.longding.LoginActivity;
import com.evterix.longding.MessageActivity;
import com.evterix.longding.MessageSetActivity;
import com.evterix.longding.R;
import com.evterix.longding.UserSetActivity;
import com.evterix.longding.WebActivity;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.bean.ServiceBean;
import com.evterix.longding.drawable.LevelLoadingRenderer;
import com.evterix.longding.drawable.LoadingDrawable;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DataCleanManager;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.HttpUtils;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.ShareUtils;
import com.evterix.longding.utils.SharedHelper;
import com.evterix.longding.utils.UpDateUtils;
import com.evterix.longding.utils.VolleyUtils;
import com.evterix.longding.view.ShareView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MineFragment extends BasicFragment implements View.OnClickListener {
    private TextView tvUserName;
    private ImageView ivUserIcon;
    private LinearLayout layoutUserInfo, layoutService, layoutNews, layoutCleanCache, layoutAbout;
    private LinearLayout layoutMessageSet;
    TextView tvCache;
    private TextView tvTitle;
    private LinearLayout layoutBack;
    private ImageView ivShare;
    private LinearLayout layoutCheckUpdata;
    private LinearLayout rootLayout;
    TextView tvNewMessage;
    LinearLayout layoutLoading;
    boolean isLogin;
    DbManager dbManager;
    private LoadingDrawable loadingDrawable;
    private ImageView ivLoading;
    private BroadcastReceiver loginBroadcastReceiver;
    private LocalBroadcastManager localBroadcastManager;
    private boolean isHidden;

    @Override
    protected void initBundle() {
    }

    @Override
    protected View initViews() {
        View view = View.inflate(mActivity, R.layout.fragment_mine, null);
        tvUserName = $(view, R.id.tv_userName);
        ivUserIcon = $(view, R.id.iv_usericon);
        layoutUserInfo = $(view, R.id.layout_userInfo);
        layoutService = $(view, R.id.layout_service);
        layoutNews = $(view, R.id.layout_news);
        layoutCleanCache = $(view, R.id.layout_cleanCache);
        layoutAbout = $(view, R.id.layout_about);
        layoutMessageSet = $(view, R.id.layout_messageSet);
        layoutCheckUpdata = $(view, R.id.layout_check_updata);
        tvCache = $(view, R.id.tv_cache);
        tvNewMessage = $(view, R.id.tv_newMessage);
        layoutBack = $(view, R.id.layout_back);
        tvTitle = $(view, R.id.tv_title);
        ivShare = $(view, R.id.iv_share);
        tvTitle.setText(getText(R.string.rb_mine));
        layoutBack.setVisibility(View.GONE);
        ivLoading = $(view, R.id.iv_loading);
        layoutLoading = $(view, R.id.layout_loading);
        layoutLoading.setVisibility(View.GONE);
        rootLayout = $(view, R.id.rootLayout);
        loadingDrawable = new LoadingDrawable(new LevelLoadingRenderer(mActivity));
        ivLoading.setImageDrawable(loadingDrawable);
        if (MyApplication.isLOLLIPOP) {
            layoutUserInfo.setBackgroundResource(R.drawable.ripple_bg);
            layoutService.setBackgroundResource(R.drawable.ripple_bg);
            layoutNews.setBackgroundResource(R.drawable.ripple_bg);
            layoutCleanCache.setBackgroundResource(R.drawable.ripple_bg);
            layoutAbout.setBackgroundResource(R.drawable.ripple_bg);
            layoutMessageSet.setBackgroundResource(R.drawable.ripple_bg);
            layoutCheckUpdata.setBackgroundResource(R.drawable.ripple_bg);
        }
        return view;
    }

    private RequestQueue mQueue;
    List<ServiceBean> serviceBeanList;
    private UpDateUtils upDateUtils;
    private ShareUtils mShareUtils;
    private String shareText, shareTitle, shareUrl;
    private PopupWindow shareWindow;
    private ShareView shareWechat, shareWcpyq, shareSina, shareQzone, shareQQ, shareSns;
    private ImageView ivShareClose;

    @Override
    protected void initData() {
        mShareUtils = new ShareUtils(mActivity);
        shareUrl = "http://live.finance.example/html/app/download.html";
        shareText = "寻找最可信,最可靠的金融投资网站么,点击这里吧";
        shareTitle = "示例财经";
        initPopWindow();
        mQueue = VolleyUtils.getmQueue();
        serviceBeanList = MyApplication.serviceBeanList;
        upDateUtils = new UpDateUtils(mActivity);
        dbManager = DbHelper.getInstance().getDbManger();
        isLogin = SharedHelper.getBoolean(SharedHelper.LOGIN, false);
        refreshView(isLogin);
        try {
            String totalCacheSize = DataCleanManager.getTotalCacheSize
                    (mActivity);
            tvCache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LOGIN_BROADCAST);
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean login = intent.getExtras().getBoolean("isLogin");
                Logger.e("isLogin:" + isLogin);
                if (login) {
                    isLogin = true;
                } else {
                    isLogin = false;
                }
                refreshView(isLogin);
            }
        };
        localBroadcastManager.registerReceiver(loginBroadcastReceiver, intentFilter);
        checkNewMessage();
    }

    private void checkNewMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ActiveForDb> active_noReaded = dbManager.selector(ActiveForDb
                            .class).where("isNew", "=", 0).findAll();
                    List<MessageBean> messageBean_noReaded = dbManager.selector
                            (MessageBean.class).where("isNew", "=", 0).findAll();
                    if (active_noReaded == null || active_noReaded.size() == 0) {
                        if (messageBean_noReaded == null || messageBean_noReaded.size() == 0) {
                            handler.sendEmptyMessage(4);
                        } else {
                            handler.sendEmptyMessage(3);
                        }
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } catch (DbException e) {
                }
            }
        }).start();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    layoutLoading.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    shortToast("缓存清理成功");
                    String totalCacheSize = null;
                    try {
                        totalCacheSize = DataCleanManager.getTotalCacheSize
                                (mActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tvCache.setText(totalCacheSize);
                    layoutLoading.setVisibility(View.GONE);
                    break;
                case 3:
                    tvNewMessage.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    tvNewMessage.setVisibility(View.GONE);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void setListeners() {
        layoutUserInfo.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        layoutCleanCache.setOnClickListener(this);
        layoutNews.setOnClickListener(this);
        layoutCheckUpdata.setOnClickListener(this);
        layoutMessageSet.setOnClickListener(this);
        ivShare.setOnClickListener(this);
    }

    final void refreshView(boolean isLogin) {
        if (isLogin) {
            tvUserName.setText(SharedHelper.getString(SharedHelper.USRENAME, null));
            String gender = SharedHelper.getString(SharedHelper.USERGENDER, null);
            if ("男".equals(gender)) {
                ivUserIcon.setImageResource(R.mipmap.user_man);
            } else if ("女".equals(gender)) {
                ivUserIcon.setImageResource(R.mipmap.user_woman);
            }
        } else {
            ivUserIcon.setImageResource(R.mipmap.user_man);
            tvUserName.setText("登录/注册");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_userInfo:
                if (isLogin) {
                    Intent userSetIntent = new Intent(mActivity, UserSetActivity.class);
                    mActivity.startActivityForResult(userSetIntent, 3000);
                } else {
                    Intent userLoginIntent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(userLoginIntent);
                }
                break;
            case R.id.layout_service:
                if (isInstallQQ()) {
                    openQQ();
                } else {
                    remind();
                }
                break;
            case R.id.layout_news:
                Intent messageIntent = new Intent(mActivity, MessageActivity.class);
                mActivity.startActivityForResult(messageIntent, 4000);
                break;
            case R.id.layout_messageSet:
                Intent messageSetIntent = new Intent(mActivity, MessageSetActivity.class);
                mActivity.startActivity(messageSetIntent);
                break;
            case R.id.layout_cleanCache:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(1);
                        DataCleanManager.clearAllCache(mActivity);
                        SystemClock.sleep(1000);
                        handler.sendEmptyMessage(2);
                    }
                }).start();

                break;
            case R.id.layout_about:
                Intent aboutIntent = new Intent(mActivity, AboutActivity.class);
                mActivity.startActivity(aboutIntent);
                break;

            case R.id.layout_check_updata:
                try {
                    if (HttpUtils.isNetworkConnected(mActivity)) {
                        upDateUtils.upData();
                    } else {
                        shortToast("连接网络失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.iv_share:
                showPop(rootLayout, Gravity.TOP, 0, 0);
                MobclickAgent.onEvent(mActivity, "share_in_mine");
                break;
            case R.id.share_wechat:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.WEIXIN, shareTitle, shareText, shareUrl);
                break;
            case R.id.share_wcpyq:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.WEIXIN_CIRCLE, shareTitle, shareText, shareUrl);
                break;
            case R.id.share_qq:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.QQ, shareTitle, shareText, shareUrl);
                break;
            case R.id.share_qzone:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.QZONE, shareTitle, shareText, shareUrl);
                break;
            case R.id.share_sina:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.SINA, shareText, shareUrl);
                break;
            case R.id.share_sns:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                mShareUtils.ShareAction(SHARE_MEDIA.SMS, shareText + " http://www.finance.example");
                break;
            case R.id.iv_shareclose:
                if (shareWindow.isShowing()) {
                    shareWindow.dismiss();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 3000 && resultCode == 3001) {
            Logger.e("刷新!");
            refreshView(true);
        }
        if (requestCode == 4000 && resultCode == 4001) {
            checkNewMessage();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void openQQ() {

        View inflate = View.inflate(mActivity, R.layout.dialog_open_qq, null);
        Button btn_ensure = (Button) inflate.findViewById(R.id.btn_ensure);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.show();
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (serviceBeanList != null) {
                    // pick a random customer service account
                    int index = (int) (serviceBeanList.size() * Math.random());
                    try {
                        String serviceqq = serviceBeanList.get(index).getServiceqq();
                        Logger.e("serviceqq" + serviceqq);
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceqq;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                        shortToast("打开QQ出错了!");
                    }
                    dialog.dismiss();
                } else {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000")));
                    dialog.dismiss();
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void remind() {
        View inflate = View.inflate(mActivity, R.layout.dialog_open_qq, null);
        Button btn_ensure = (Button) inflate.findViewById(R.id.btn_ensure);
        Button btn_cancel = (Button) inflate.findViewById(R.id.btn_cancel);
        TextView messageTv = (TextView) inflate.findViewById(R.id.message);
        messageTv.setText("请先安装QQ");
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.show();
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://im.qq.com/mobileqq/");
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (!hidden) {
            try {
                String totalCacheSize = DataCleanManager.getTotalCacheSize
                        (mActivity);
                tvCache.setText(totalCacheSize);
            } catch (Exception e) {
                e.printStackTrace();
            }
            checkNewMessage();
            MobclickAgent.onPageStart("我的页面");
        } else {
            MobclickAgent.onPageEnd("我的页面");
        }
        super.onHiddenChanged(hidden);
    }


    private void initPopWindow() {
        View view = View.inflate(mActivity, R.layout.popupwindows_share, null);
        shareWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        shareWindow.setAnimationStyle(R.style.popwin_anim_style);
        shareQQ = (ShareView) view.findViewById(R.id.share_qq);
        shareQzone = (ShareView) view.findViewById(R.id.share_qzone);
        shareSina = (ShareView) view.findViewById(R.id.share_sina);
        shareSns = (ShareView) view.findViewById(R.id.share_sns);
        shareWechat = (ShareView) view.findViewById(R.id.share_wechat);
        shareWcpyq = (ShareView) view.findViewById(R.id.share_wcpyq);
        ivShareClose = (ImageView) view.findViewById(R.id.iv_shareclose);
        shareQzone.setOnClickListener(this);
        shareQQ.setOnClickListener(this);
        shareSina.setOnClickListener(this);
        shareSns.setOnClickListener(this);
        shareWechat.setOnClickListener(this);
        shareWcpyq.setOnClickListener(this);
        ivShareClose.setOnClickListener(this);
    }

    public void showPop(View parent, int gravity, int x, int y) {
        shareWindow.showAtLocation(parent, gravity, x, y);
        shareWindow.setFocusable(true);
        shareWindow.setOutsideTouchable(true);
    }


    private boolean isInstallQQ() {
        List<PackageInfo> packageInfos = mActivity.getPackageManager()
                .getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String packname = packageInfos.get(i).packageName;
            if (packname.equals("com.tencent.mobileqq"))
                return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        loadingDrawable.start();
        super.onStart();
    }

    @Override
    public void onStop() {
        loadingDrawable.stop();
        mQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            MobclickAgent.onPageStart("我的页面");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden) {
            MobclickAgent.onPageEnd("我的页面");
        }
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
        super.onDestroyView();
    }
}
