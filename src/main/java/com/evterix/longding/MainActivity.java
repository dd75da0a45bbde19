package com.evterix.longding;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.gc.flashview.ImageLoaderTools;
import com.evterix.longding.basic.BasicFragmentActivity;
import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.bean.ActivePicBean;
import com.evterix.longding.bean.ActivePicListBean;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.fragment.CollegeFragment;
import com.evterix.longding.fragment.HomeFragment;
import com.evterix.longding.fragment.HomeFragment.OnLiveClickListener;
import com.evterix.longding.fragment.MineFragment;
import com.evterix.longding.fragment.VideoLiveFragment;
import com.evterix.longding.service.MyPushIntentService;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MeasureUtils;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SharedHelper;
import com.evterix.longding.utils.VolleyUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MainActivity extends BasicFragmentActivity implements
        OnCheckedChangeListener, OnClickListener, OnLiveClickListener {
    private int currentTabIndex = 0;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private HomeFragment homeFragment;
    private MineFragment mineFragment;
    private RadioGroup mRadioGroup;
    private List<Fragment> fragmentList;
    private IntentFilter intentFilter;
    private BroadcastReceiver broadcastReceiver;
    private boolean isFirstView = true;
    private boolean isReceiveMessage;
    private int radioHeight;
    RelativeLayout layoutBanner, layoutBannerContent;
    ImageView ivBanner;
    RadioButton rbMine;
    private RelativeLayout layoutGuide;
    private ImageView ivGuide;
    private RequestQueue mQueue;
    DbManager dbManager;
    private boolean isFirstInCollege = true, isFirstInLive = true;
    private int pageIndex = 0;
    ImageLoaderTools imageLoaderTools;
    private boolean isFirstOpenCollege;
    String bannerUrl = "http://www.banner-site.example";
    boolean isBannerShowing;
    private boolean isGuideShowing;
    Animation showBannerAnimation;

    @Override
    protected void bindView() {
        setContentView(R.layout.activity_main);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        isReceiveMessage = SharedHelper.getBoolean(
                SharedHelper.ISRECEIVEMESSAGE, true);
        isFirstOpenCollege = SharedHelper.getBoolean(
                SharedHelper.ISFIRSTOPENCOLLEGE, true);
        Logger.e("isReceiveMessage:" + isReceiveMessage);
        if (isReceiveMessage) {
            mPushAgent.enable();
            mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
        } else {
            mPushAgent.disable();
        }
    }

    @Override
    protected void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                String messageType = bundle.getString("type");
                if (messageType == null) {

                } else if ("go_activity".equals(messageType)
                        && SharedHelper.getPushKey().equals(bundle.getString(SharedHelper.PUSHKEY))) {//只跟随本应用通知里的页面
                    String messageData = bundle
                            .getString("activity_systemmessage");
                    Logger.e("主界面获取的activity:" + messageData);
                    Intent mintent = new Intent();
                    mintent.setClassName(this, messageData);
                    startActivity(mintent);
                } else if ("go_url".equals(messageType)) {
                    Intent url = new Intent(this, WebActivity.class);
                    url.putExtras(bundle);
                    startActivity(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initViews() {
        dbManager = DbHelper.getInstance().getDbManger();
        mRadioGroup = $(R.id.radioGroup);
        layoutBanner = $(R.id.layout_banner);
        ivBanner = $(R.id.iv_banner);
        layoutBanner.setVisibility(View.GONE);
        layoutBannerContent = $(R.id.layout_banner_content);
        layoutGuide = $(R.id.layout_guide);
        ivGuide = $(R.id.iv_guide);
        layoutGuide.setVisibility(View.GONE);
        rbMine = $(R.id.rb_mine);
        mQueue = VolleyUtils.getmQueue();
        if (MyApplication.isLOLLIPOP) {
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton rb = (RadioButton) mRadioGroup.getChildAt(i);
                rb.setBackgroundResource(R.drawable.ripple_bg);
            }
        }
        checkNewMessage();
    }

    @Override
    protected void setListeners() {
        mRadioGroup.setOnCheckedChangeListener(this);
        ivBanner.setOnClickListener(this);
        ivGuide.setOnClickListener(this);
        layoutBanner.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        showBannerAnimation = AnimationUtils.loadAnimation(this,
                R.anim.scale_banner_show);
        imageLoaderTools = ImageLoaderTools.getInstance(this);
        fm = getSupportFragmentManager();
        radioHeight = MeasureUtils.getHeight(mRadioGroup);
        homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("radioHeight", radioHeight);
        homeFragment.setArguments(bundle);
        fragmentList = new ArrayList<>();
        fragmentList.add(homeFragment);
        fragmentList.add(new VideoLiveFragment());
        fragmentList.add(new CollegeFragment());
        mineFragment = new MineFragment();
        fragmentList.add(mineFragment);
        fm.beginTransaction()
                .add(R.id.frameLayout, fragmentList.get(currentTabIndex))
                .commit();
        downAlertPicList();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int rb_id) {
        switch (rb_id) {
            case R.id.rb_home:
                showFragment(0);
                isFirstView = true;
                pageIndex = 0;
                break;
            case R.id.rb_live:
                showFragment(1);
                isFirstView = false;
                pageIndex = 1;
                if (isFirstInLive) {
                    layoutBanner.setVisibility(View.VISIBLE);
                    ivBanner.setImageResource(R.mipmap.iv_banner_live);
                    layoutBannerContent.startAnimation(showBannerAnimation);
                    isBannerShowing = true;
                }
                break;
            case R.id.rb_college:
                showFragment(2);
                isFirstView = false;
                pageIndex = 2;
                if (isFirstInCollege) {
                    layoutBanner.setVisibility(View.VISIBLE);
                    ivBanner.setImageResource(R.mipmap.iv_banner_college);
                    layoutBannerContent.startAnimation(showBannerAnimation);
                    isBannerShowing = true;
                }
                if (isFirstOpenCollege) {
                    layoutGuide.setVisibility(View.VISIBLE);
                    ivGuide.setImageResource(R.mipmap.iv_guide_college);
                    isGuideShowing = true;
                }
                break;
            case R.id.rb_mine:
                rbMine.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.slt_rb_mine), null,
                        null);
                showFragment(3);
                isFirstView = false;
                pageIndex = 3;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == 3000 && resultCode == 3001)
                || (requestCode == 4000 && resultCode == 4001)) {
            mineFragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showFragment(int index) {
        ft = fm.beginTransaction();
        if (index != currentTabIndex) {
            Fragment currentfragment = fragmentList.get(currentTabIndex);
            Fragment fragment = fragmentList.get(index);
            if (!fragment.isAdded()) {
                ft.add(R.id.frameLayout, fragment)
                        .hide(currentfragment)
                        .commitAllowingStateLoss();
            } else {
                ft.show(fragment).hide(currentfragment)
                        .commitAllowingStateLoss();
            }
            currentTabIndex = index;
        }
    }

    /**
     * 注册新消息广播
     */
    private void registerLocalBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NEW_MESSAGE);

        broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    rbMine.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(
                                    R.drawable.slt_rb_mine_new), null, null);
                    Logger.e("接收到新信息");
                } catch (Exception e) {
                }
            }
        };
        registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onLiveClick() {
        ((RadioButton) mRadioGroup.getChildAt(1)).setChecked(true);
        isFirstView = false;
    }

    @Override
    public void onBackPressed() {
        if (isBannerShowing) {
            switch (pageIndex) {
                case 1:
                    isFirstInLive = false;
                    break;
                case 2:
                    isFirstInCollege = false;
                    break;
                case 0:
                    break;

                default:
                    break;
            }
            layoutBanner.setVisibility(View.GONE);
            isBannerShowing = false;
        } else if (isGuideShowing) {
            switch (pageIndex) {
                case 2:
                    isFirstOpenCollege = false;
                    SharedHelper.saveBoolean(SharedHelper.ISFIRSTOPENCOLLEGE,
                            false);
                    break;

                default:
                    break;
            }
            layoutGuide.setVisibility(View.GONE);
            isGuideShowing = false;
        } else {
            if (isFirstView) {
                View dialogView = View.inflate(this, R.layout.dialog_exit, null);
                Button btn_ensure = (Button) dialogView
                        .findViewById(R.id.btn_ensure);
                Button btn_cancel = (Button) dialogView
                        .findViewById(R.id.btn_cancel);
                final Dialog dialog = new Dialog(this, R.style.dialog);
                dialog.setContentView(dialogView);
                dialog.show();
                btn_ensure.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                    }
                });
                btn_cancel.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            } else {
                ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
                isFirstView = true;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            try {
                String messageType = bundle.getString("type");
                if (messageType == null) {

                } else if ("go_activity".equals(messageType)
                        && SharedHelper.getPushKey().equals(bundle.getString(SharedHelper.PUSHKEY))) {//只跟随本应用通知里的页面
                    String messageData = bundle
                            .getString("activity_systemmessage");
                    Logger.e("主界面获取的activity:" + messageData);
                    Intent mintent = new Intent();
                    mintent.setClassName(this, messageData);
                    startActivity(mintent);
                } else if ("go_url".equals(messageType)) {
                    Intent url = new Intent(this, WebActivity.class);
                    url.putExtras(bundle);
                    startActivity(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_banner:
                switch (pageIndex) {
                    case 0:
                        Intent intent = new Intent(this, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", bannerUrl);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 1:
                        isFirstInLive = false;
                        break;
                    case 2:
                        isFirstInCollege = false;
                        break;
                    default:
                        break;
                }
                layoutBanner.setVisibility(View.GONE);
                isBannerShowing = false;
                break;
            case R.id.layout_banner:
                switch (pageIndex) {
                    case 1:
                        isFirstInLive = false;
                        break;
                    case 2:
                        isFirstInCollege = false;
                        break;
                    default:
                        break;
                }
                layoutBanner.setVisibility(View.GONE);
                isBannerShowing = false;
                break;
            case R.id.iv_guide:
                switch (pageIndex) {
                    case 2:
                        isFirstOpenCollege = false;
                        SharedHelper.saveBoolean(
                                SharedHelper.ISFIRSTOPENCOLLEGE, false);
                        break;
                }
                layoutGuide.setVisibility(View.GONE);
                isGuideShowing = false;
                break;
        }
    }

    /**
     * 广告图下载
     */
    private void downAlertPicList() {

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                Constant.ALERTPICLIST, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                Logger.e("" + str);
                try {
                    ActivePicListBean bean = JSON.parseObject(str,
                            ActivePicListBean.class);

                    List<ActivePicBean> al = bean.getActivepiclist();
                    int ran = (int) (Math.random() * al.size());

                    ActivePicBean item = bean
                            .getActivepiclist().get(ran);
                    if (item != null) {
                        if (item.getLink() != null) {
                            bannerUrl = item.getLink();
                        }
                        String picpath = item.getPicpath();
                        imageLoaderTools.display(Constant.getPicUrl(picpath),
                                ivBanner, new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri,
                                                                 View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(
                                            String imageUri, View view,
                                            FailReason failReason) {
                                        Logger.e("广告图下载失败!");
                                    }

                                    @Override
                                    public void onLoadingComplete(
                                            String imageUri, View view,
                                            Bitmap loadedImage) {
                                        layoutBanner
                                                .setVisibility(View.VISIBLE);
                                        layoutBannerContent
                                                .startAnimation(showBannerAnimation);
                                        isBannerShowing = true;
                                        Logger.e("广告图下载成功!");
                                    }

                                    @Override
                                    public void onLoadingCancelled(
                                            String imageUri, View view) {
                                    }
                                });

                    }
                } catch (Exception e) {
                    Logger.e("获取弹出信息失败");
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e("获取弹出信息失败");
            }
        });

        mQueue.add(stringRequest);
    }

    // 有消息信息就加一个小点
    private void checkNewMessage() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    List<ActiveForDb> activeList = dbManager.selector(ActiveForDb.class)
                            .where("isNew", "=", 0).findAll();
                    List<MessageBean> messageList = dbManager.selector(MessageBean.class)
                            .where("isNew", "=", 0).findAll();
                    if (activeList == null || activeList.size() == 0) {
                        if (messageList == null || messageList.size() == 0) {
                            handler.sendEmptyMessage(2);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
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
                    rbMine.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources().getDrawable(
                                    R.drawable.slt_rb_mine_new), null, null);
                    break;

                case 2:
                    rbMine.setCompoundDrawablesWithIntrinsicBounds(null,
                            getResources()
                                    .getDrawable(R.drawable.slt_rb_mine), null,
                            null);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onStart() {
        registerLocalBroadcast();
        super.onStart();
    }

    @Override
    protected void onStop() {
        mQueue.cancelAll(this);
        unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
