/*
 * Builds the home screen: a header with a banner carousel and entry tiles, and below it a two-page
 * pager switched by a radio group. initData sizes the pager from the display height, queues a
 * Volley request for banner data, registers a local login receiver and shows a placeholder banner.
 * The response saves each item through saveActive and fills imageUrls and imageLinkList, which the
 * banner click then uses. isLogin routes one tile to DiurnalActivity or LoginActivity, and
 * isHidden pairs the MobclickAgent page start and end calls. The receiver is removed in
 * onDestroyView.
 */
package com.evterix.longding.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.gc.flashview.FlashView;
import com.gc.flashview.listener.OnPageClickListener;
import com.evterix.longding.DiurnalActivity;
import com.evterix.longding.LoginActivity;
import com.evterix.longding.OpenAccountActivity;
import com.evterix.longding.R;
import com.evterix.longding.TeacherActivity;
import com.evterix.longding.WebActivity;
import com.evterix.longding.adapter.HomePagerAdapter;
import com.evterix.longding.basic.BasicFragment;
import com.evterix.longding.bean.ActiveForDb;
import com.evterix.longding.bean.ActivePicBean;
import com.evterix.longding.bean.ActivePicListBean;
import com.evterix.longding.bean.ServiceBean;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.MeasureUtils;
import com.evterix.longding.utils.MyApplication;
import com.evterix.longding.utils.SharedHelper;
import com.evterix.longding.utils.VolleyUtils;
import com.umeng.analytics.MobclickAgent;

import github.chenupt.dragtoplayout.DragTopLayout;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 描述 项目的主页面，包含财经资讯和定制消息两个子页面
 */
public class HomeFragment extends BasicFragment implements View.OnClickListener {
    /**
     * Taken from the host activity in initBundle; the live tile in onClick calls it.
     */
    private OnLiveClickListener onLiveClickListener; //直播点击的时候的接口

    /**
     * Its checked id picks the pager page in the listener set in setListeners.
     */
    private RadioGroup mRadioGroup;

    /**
     * Its layout size is replaced in initData so that it fills the space under the header.
     */
    ViewPager viewPagerWeb;

    private LinearLayout layoutBack;
    private TextView tvRight;
    private LinearLayout layoutLive;
    private LinearLayout layoutDiurnal;
    private LinearLayout layoutService;
    private LinearLayout layoutTeacher;
    private DragTopLayout dragLayout;
    /**
     * layoutHeader and layoutRb are measured in initData, and their heights are subtracted from
     * the pager height.
     */
    private RelativeLayout layoutHeader;
    /**
     * Icon and label pairs for the two switch buttons. The radio listener recolors them so the
     * checked side gets the rb_color_blue text and its checked icon.
     */
    ImageView ivHomerbLeft;
    ImageView ivHomerbRight;
    TextView tvHomerbLeft;
    TextView tvHomerbRight;
    private RelativeLayout layoutRb;
    /**
     * Holds the last value from onHiddenChanged. It is false until the first call, so a fragment
     * that was never hidden reports its page on resume and pause.
     */
    private boolean isHidden;


    /**
     * Height of the host's bottom radio bar, read from the arguments and subtracted from the pager
     * height.
     */
    private int radioHeight;

    /**
     * Index 0 is MessageFragment and index 1 is FinancialFragment; the radio listener's
     * setCurrentItem calls depend on this order.
     */
    private List<Fragment> fragmentList;

    private HomePagerAdapter homePagerAdapter;

    private RequestQueue mQueue;//volley的请求队列

    private DbManager dbManager;//数据库操作
    /**
     * Reused by every saveActive call; it holds the row from the latest call.
     */
    private ActiveForDb activeForDb;//数据库对象的模型

    /**
     * The placeholder entry in imageUrls has no matching link, while downloaded entries line up
     * with imageLinkList by position.
     */
    List<String> imageUrls;//FlashView的图片URL地址
    List<String> imageLinkList;//FlashView点击后的跳转链接
    FlashView mFlashView;//FlashView控件
    /**
     * Read from MyApplication in initData; when it is null, openQQ uses a fixed number instead.
     */
    List<ServiceBean> serviceBeanList;//客服信息

    boolean isLogin;//是否登录成功

    private int layoutHeaderHeight;//头部区域高度
    private int layoutRbHeight;//切换按钮区域高度

    private LocalBroadcastManager localBroadcastManager;//本地广播管理类
    /**
     * Registered in registerLocalBroadcast and unregistered in onDestroyView.
     */
    private BroadcastReceiver loginBroadcastReceiver;//登录信息广播接收者，当登录信息改变的时候就会收到广播

    @Override
    protected void initBundle() {
        // The hosting activity must implement OnLiveClickListener, or this cast throws when the
        // fragment starts.
        onLiveClickListener = (OnLiveClickListener) mActivity;
        // The host must put "radioHeight" in the arguments. A missing key reads as 0, and the
        // pager then also covers the bottom bar area.
        radioHeight = getArguments().getInt("radioHeight");
    }

    /**
     * Only finds views and sets their fixed looks; initData later needs layoutHeader and layoutRb
     * found here to size the pager.
     */
    @Override
    protected View initViews() {
        // fragment_home1 holds every view looked up below.
        View v = View.inflate(mActivity, R.layout.fragment_home1, null);
        tvRight = $(v, R.id.tv_right);
        layoutBack = $(v, R.id.layout_back);
        layoutBack.setVisibility(View.GONE);//不显示返回按钮
        tvRight.setBackgroundResource(R.drawable.shape_rectangle_white);//右上角去开户

        mFlashView = $(v, R.id.banner_flashview);//轮播图

        layoutLive = $(v, R.id.layout_live);//直播
        layoutDiurnal = $(v, R.id.layout_diurnal);//日盈宝
        layoutService = $(v, R.id.layout_service);//客服
        layoutTeacher = $(v, R.id.layout_teacher);//讲师

        dragLayout = $(v, R.id.drag_layout);
        ivHomerbLeft = $(v, R.id.iv_homerb_left);
        ivHomerbRight = $(v, R.id.iv_homerb_right);
        tvHomerbLeft = $(v, R.id.tv_homerb_left);
        tvHomerbRight = $(v, R.id.tv_homerb_right);
        layoutHeader = $(v, R.id.layout_header);
        layoutRb = $(v, R.id.layout_rb);

        mRadioGroup = $(v, R.id.radioGroup);
        viewPagerWeb = $(v, R.id.viewPager_web);
        return v;
    }

    @Override
    protected void initData() {
        serviceBeanList = MyApplication.serviceBeanList;
        // Starts from the stored flag; after that, the login broadcast keeps it current.
        isLogin = SharedHelper.getBoolean(SharedHelper.LOGIN, false);
        // Both heights must be read before the pager height is computed.
        layoutHeaderHeight = MeasureUtils.getHeight(layoutHeader);
        layoutRbHeight = MeasureUtils.getHeight(layoutRb);
        dragLayout.setTouchMode(false);

        Logger.e("mDisplayHeight:" + MyApplication.mDisplayHeight + "  MyApplication.mDisplayWitdh" + MyApplication.mDisplayWitdh + "  layoutHeaderHeight:" + layoutHeaderHeight + "  radioHeight:" + radioHeight);
        // The width becomes the full display width stored in MyApplication.
        ViewGroup.LayoutParams params = viewPagerWeb.getLayoutParams();
        params.width = MyApplication.mDisplayWitdh;
        // The pager fills what is left of the screen below the header, the switch row and the
        // bottom radio bar. For example, 1920 - 480 - 150 - 120 = 1170 px.
        params.height = MyApplication.mDisplayHeight - layoutHeaderHeight - radioHeight - layoutRbHeight;

        viewPagerWeb.setLayoutParams(params);
        fragmentList = new ArrayList<>();
        fragmentList.add(new MessageFragment());
        fragmentList.add(new FinancialFragment());
        // The child fragment manager ties both pages to this fragment rather than to the host
        // activity.
        homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), fragmentList);
        viewPagerWeb.setAdapter(homePagerAdapter);

        imageUrls = new ArrayList<>();
        imageLinkList = new ArrayList<>();
        // The queue and the database manager must be set before downLoadActive runs, because it
        // adds its request at once and its callbacks call saveActive.
        mQueue = VolleyUtils.getmQueue();
        dbManager = DbHelper.getInstance().getDbManger();

        //下载轮播图
        downLoadActive();

        registerLocalBroadcast();

        // The placeholder stays on screen until a response or error callback replaces the list.
        imageUrls.add("drawable://" + R.drawable.banner_placeholder);
        // Volley delivers callbacks on the main thread after initData returns, so this placeholder
        // is always set before a callback can clear it.
        mFlashView.setImageUris(imageUrls);
    }


    /**
     * 注册本地广播接收者
     */
    private void registerLocalBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(mActivity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.LOGIN_BROADCAST);
        loginBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sender must attach extras. A missing "isLogin" key reads as logged out.
                if (intent.getExtras().getBoolean("isLogin"))//是否有登录
                    isLogin = true;
                else
                    isLogin = false;
            }
        };
        localBroadcastManager.registerReceiver(loginBroadcastReceiver, intentFilter);
    }

    /**
     * 下载活动信息
     */
    private void downLoadActive() {
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, Constant.ACTICEPICLIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logger.e("下载的轮播图json:" + response);
                        try {
                            ActivePicListBean picListBean = JSON.parseObject(response, ActivePicListBean.class);//FastJson解析
                            Logger.e(picListBean.toString());
                            // An empty list leaves imageUrls empty, and that empty list is passed
                            // to the banner as is.
                            List<ActivePicBean> activepiclist = picListBean.getActivepiclist();
                            // Clearing drops the placeholder image before the downloaded ones are
                            // added.
                            imageUrls.clear();
                            ActivePicBean activePicBean;
                            // Both lists are appended in the same loop, so a banner position
                            // indexes its own link in imageLinkList.
                            for (int i = 0; i < activepiclist.size(); i++) {
                                activePicBean = activepiclist.get(i);
                                // Each item is stored before its image is queued for display.
                                saveActive(activePicBean);
                                imageUrls.add(Constant.getPicUrl(activePicBean.getPicpath()));//扩展成可用的地址字符串
                                imageLinkList.add(activePicBean.getLink());
                            }
                            // The banner is updated once, after every item has been saved and
                            // listed.
                            mFlashView.setImageUris(imageUrls);
                        } catch (Exception e) {
                            imageLinkList.clear();//占位图没有链接
                            imageUrls.clear();
                            imageUrls.add("drawable://" + R.drawable.banner_placeholder);
                            mFlashView.setImageUris(imageUrls);
                            Logger.e("广告图片加载失败");
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                imageUrls.clear();
                imageUrls.add("drawable://" + R.drawable.banner_placeholder);
                mFlashView.setImageUris(imageUrls);
                Logger.e("广告图加载失败");
            }
        });
        // The request is queued here; the listeners above run later, when Volley delivers the
        // result.
        mQueue.add(stringRequest);
    }

    @Override
    protected void setListeners() {
        layoutLive.setOnClickListener(this);
        layoutDiurnal.setOnClickListener(this);
        layoutService.setOnClickListener(this);
        layoutTeacher.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Page indices follow the order in which fragmentList was filled in initData.
                switch (checkedId) {
                    case R.id.rb_message:
                        tvHomerbLeft.setTextColor(getResources().getColor(R.color.rb_color_blue));
                        tvHomerbRight.setTextColor(getResources().getColor(R.color.rb_color_gray));
                        ivHomerbLeft.setImageResource(R.mipmap.iv_homerb_left_checked);
                        ivHomerbRight.setImageResource(R.mipmap.iv_homerb_right_unchecked);
                        viewPagerWeb.setCurrentItem(0);
                        break;
                    case R.id.rb_financial:
                        tvHomerbLeft.setTextColor(getResources().getColor(R.color.rb_color_gray));
                        tvHomerbRight.setTextColor(getResources().getColor(R.color.rb_color_blue));
                        ivHomerbLeft.setImageResource(R.mipmap.iv_homerb_left_unchecked);
                        ivHomerbRight.setImageResource(R.mipmap.iv_homerb_right_checked);
                        viewPagerWeb.setCurrentItem(1);
                        break;
                }
            }
        });

        mFlashView.setOnPageClickListener(new OnPageClickListener() {
            @Override
            public void onClick(int position) {
                // With no links loaded, only the placeholder is showing, so clicks are ignored.
                if (imageLinkList.size() == 0)
                    return;
                String url = imageLinkList.get(position);
                // An entry without a link opens the default site instead.
                if (url == null) {
                    url = "http://www.home-site.example";
                }
                // The link reaches WebActivity under the bundle key url.
                Intent intent = new Intent(mActivity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                mActivity.startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_service://打开QQ
                openQQ();
                break;
            case R.id.layout_live://打开直播页面
                onLiveClickListener.onLiveClick();
                break;
            case R.id.layout_diurnal://打开日盈宝页面
                // Uses the latest login state from the broadcast, so no stored value is re-read
                // here.
                if (isLogin) {//已登录
                    Intent intent = new Intent(mActivity, DiurnalActivity.class);
                    mActivity.startActivity(intent);
                } else {//未登录
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
                break;
            case R.id.layout_teacher://打开选老师页面
                Intent teacherIntent = new Intent(mActivity, TeacherActivity.class);
                mActivity.startActivity(teacherIntent);
                break;
            case R.id.tv_right://右上角去开户页面
                Intent openAccountIntent = new Intent(mActivity, OpenAccountActivity.class);
                mActivity.startActivity(openAccountIntent);
                break;
        }

    }

    /**
     * Shows a confirm dialog built from dialog_open_qq. The listeners are attached after show,
     * which works because no tap is handled until this method returns on the main thread. Confirm
     * tries to open a QQ chat with a customer-service number and then dismisses the dialog; cancel
     * only dismisses it.
     */
    private void openQQ() {
        View inflate = View.inflate(mActivity, R.layout.dialog_open_qq, null);
        Button btnEnsure = (Button) inflate.findViewById(R.id.btn_ensure);
        Button btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        final Dialog dialog = new Dialog(mActivity, R.style.dialog);
        dialog.setContentView(inflate);
        dialog.show();

        btnEnsure.setOnClickListener(new View.OnClickListener() {//打开QQ窗口
            @Override
            public void onClick(View v) {
                Intent intent;
                // Only null sends the fixed fallback number; an empty list still goes to the
                // random branch.
                if (serviceBeanList != null) {
                    // Math.random() is below 1, so i stays in [0, size); with 3 entries a draw of
                    // 0.7 gives 2.1, which becomes index 2. An empty list still gives 0, and the
                    // get then throws inside the try.
                    int i = (int) (Math.random() * serviceBeanList.size());
                    try {
                        String serviceqq = serviceBeanList.get(i).getServiceqq();
                        Logger.e("serviceqq" + serviceqq);
                        // The chosen number becomes the uin parameter of the chat URI that
                        // ACTION_VIEW opens.
                        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + serviceqq;
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // If no app handles the mqqwpa scheme, the launch throws; the catch shows
                        // a toast instead.
                        startActivity(intent);
                    } catch (Exception e) {
                        shortToast("打开QQ出错！");
                    }
                    // The dialog closes whether or not the chat opened.
                    dialog.dismiss();
                } else {
                    // With no list loaded, a fixed number is used; errors and dismissal are
                    // handled as in the branch above.
                    try {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=100000001"));
                        startActivity(intent);
                    } catch (Exception e) {
                        shortToast("打开QQ出错！");
                    }
                    dialog.dismiss();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {//点击取消
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 将活动信息写入数据库
     */
    final void saveActive(ActivePicBean activePicBean) {
        try {

            // Looks up the stored row with the same id. Only a row seen for the first time gets
            // New set to 0; an existing row keeps its New value while every other field is
            // overwritten from the server.
            activeForDb = dbManager.selector(ActiveForDb.class).where("id", "=", activePicBean.getId()).findFirst();
            if (activeForDb == null) {
                activeForDb = new ActiveForDb();
                activeForDb.setNew(0);
            }
            activeForDb.setId(activePicBean.getId());
            activeForDb.setActivetype(activePicBean.getActivetype());
            activeForDb.setBegintime(activePicBean.getBegintime());
            activeForDb.setEndtime(activePicBean.getEndtime());
            activeForDb.setIntroduce(activePicBean.getIntroduce());
            activeForDb.setLink(activePicBean.getLink());
            activeForDb.setPicpath(activePicBean.getPicpath());
            activeForDb.setTitle(activePicBean.getTitle());
            // saveOrUpdate writes the row keyed by id, so an item seen again updates its row
            // instead of adding another.
            dbManager.saveOrUpdate(activeForDb);

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        mQueue.cancelAll(this);
        super.onStop();
    }

    /**
     * Implemented by the hosting activity and taken from it in initBundle.
     */
    public interface OnLiveClickListener {
        /**
         * Called with no arguments when the live tile is clicked.
         */
        void onLiveClick();
    }

    /**
     * While the fragment is hidden, onHiddenChanged has already made the onPageEnd call. Skipping
     * here keeps each onPageStart call paired with one onPageEnd call.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden)
            MobclickAgent.onPageStart("首页页面");
    }

    /**
     * Skipped while hidden for the same pairing reason as onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden)
            MobclickAgent.onPageEnd("首页页面");
    }

    /**
     * fragment显示隐藏改变的时候的回调方法
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        isHidden = hidden;
        if (hidden)
            MobclickAgent.onPageEnd("首页页面");
        else
            MobclickAgent.onPageStart("首页页面");
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroyView() {
        localBroadcastManager.unregisterReceiver(loginBroadcastReceiver);
        super.onDestroyView();
    }
}
